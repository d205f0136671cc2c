package S0;

import org.json.JSONObject;

/** An icon in several sizes, keyed "WIDTHxHEIGHT" in pixels, and a "default" one. */
public class IconSet {
    private final JSONObject json;

    public IconSet(JSONObject json) {
        this.json = json;
    }

    public IconAsset findSize(int width, int height) {
        String path = json.optString(width + "x" + height, "");
        return path.isEmpty() ? null : new IconAsset(path);
    }

    public IconAsset getDefault() {
        return new IconAsset(json.optString("default"));
    }
}
