/*
 * Reads the interface language and text scale from stored settings, falling back to the JSON
 * configuration or fixed defaults. It also finds the current language in the configuration's
 * "languages" list to learn its writing direction.
 */
package l1;

import org.json.JSONArray;
import org.json.JSONObject;

import S0.SettingsStorage;

/**
 * The user's interface language (setting "interface-language") and text scale (setting
 * "text-scale", a percentage).
 */
public class UserContext {
    private final SettingsStorage settings;
    private final JSONObject config;

    public UserContext(SettingsStorage settings, JSONObject config) {
        this.settings = settings;
        this.config = config;
    }

    public String getLanguage() {
        // The stored setting wins, then the configuration's value, then "en".
        return settings.getString("interface-language", config.optString("interface-language", "en"));
    }

    /** A language is right-to-left when the configuration's "languages" entry says "rtl": true. */
    public LanguageInfo getLanguageInfo() {
        JSONArray languages = config.optJSONArray("languages");
        // A missing list or no matching code gives left-to-right.
        for (int i = 0; languages != null && i < languages.length(); i++) {
            JSONObject language = languages.optJSONObject(i);
            if (language.optString("code").equals(getLanguage())) {
                return new LanguageInfo(language.optBoolean("rtl", false));
            }
        }
        return new LanguageInfo(false);
    }

    public int getTextScale() {
        // A stored value that is not a whole number, such as "large", gives 100.
        try {
            return Integer.parseInt(settings.getString("text-scale", "100"));
        } catch (NumberFormatException e) {
            return 100;
        }
    }
}
