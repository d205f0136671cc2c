package config;

import org.json.JSONObject;

/** Fixed texts of the library configuration by key; a missing key gives "". */
public class Strings {
    private final JSONObject json;

    public Strings(JSONObject json) {
        this.json = json != null ? json : new JSONObject();
    }

    public String getString(String key) {
        return json.optString(key, "");
    }
}
