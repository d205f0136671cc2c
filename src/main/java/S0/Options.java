/*
 * Typed reads from the "options" object of the access settings; a missing key gives the default.
 */
package S0;

import org.json.JSONObject;

/** Named options of the access configuration. */
public class Options {
    private final JSONObject json;

    public Options(JSONObject json) {
        this.json = json;
    }

    public String getString(String key) {
        return json.optString(key, "");
    }

    public String getString(String key, String defaultValue) {
        return json.optString(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        // optInt also converts numeric strings, so "5" gives 5; text that is not a number gives
        // the default.
        return json.optInt(key, defaultValue);
    }
}
