package app.ui;

import Q0.ProjectConfig;

/** The app's name and version, for the pages. */
public class AppInfo {
    private final ProjectConfig config;

    public AppInfo(ProjectConfig config) {
        this.config = config;
    }

    public String getName() {
        return config.getAppName();
    }

    public String getVersion() {
        return config.getAppVersion();
    }
}
