package config;

import org.json.JSONObject;

/** Named on/off features; a missing one is off. */
public class Features {
    private final JSONObject json;

    public Features(JSONObject json) {
        this.json = json != null ? json : new JSONObject();
    }

    public boolean isEnabled(String name) {
        return json.optBoolean(name, false);
    }
}
