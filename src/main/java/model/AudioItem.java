package model;

import org.json.JSONObject;

import config.Features;

/** An item of the library: its id, title and features. */
public class AudioItem {
    private final JSONObject json;

    public AudioItem(JSONObject json) {
        this.json = json;
    }

    public String getId() {
        return json.optString("id");
    }

    public String getTitle() {
        return json.optString("title");
    }

    public Features getFeatures() {
        return new Features(json.optJSONObject("features"));
    }
}
