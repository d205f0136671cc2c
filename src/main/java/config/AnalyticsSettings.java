/*
 * Reads the analytics flag. A null section or a missing "enabled" key means analytics is off.
 */
package config;

import org.json.JSONObject;

public class AnalyticsSettings {
    private final JSONObject json;

    public AnalyticsSettings(JSONObject json) {
        this.json = json != null ? json : new JSONObject();
    }

    public boolean isEnabled() {
        return json.optBoolean("enabled", false);
    }
}
