package i1;

import Q0.ProjectConfig;

/**
 * Texts by key in the interface language, from the configuration's "strings". An unknown key
 * gives the key itself.
 */
public final class Localizer {
    public static final Localizer INSTANCE = new Localizer();

    private ProjectConfig config;

    private Localizer() {
    }

    public void setConfig(ProjectConfig config) {
        this.config = config;
    }

    public String getString(String key) {
        return config != null ? config.getSession().getText(key) : key;
    }

    public String format(String key, Object... args) {
        return String.format(getString(key), args);
    }
}
