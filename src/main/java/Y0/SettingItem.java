/*
 * Reads one element of the configuration's "settings" array. Each getter reads the JSON at the
 * time of the call, and a missing field gives "" or an empty array.
 */
package Y0;

import org.json.JSONArray;
import org.json.JSONObject;

/** A configured setting: key, kind ("list", "time", "font", "checkbox"), title, default, choices. */
public class SettingItem {
    private final JSONObject json;

    public SettingItem(JSONObject json) {
        this.json = json;
    }

    public String getKey() {
        return json.optString("key");
    }

    public String getType() {
        return json.optString("type");
    }

    public String getTitle() {
        return json.optString("title");
    }

    public String getDefault() {
        // optString turns a JSON boolean or number into text, so a default of true gives "true".
        return json.optString("default");
    }

    public String[] getValues() {
        return strings("values");
    }

    public String[] getTexts() {
        return strings("texts");
    }

    private String[] strings(String name) {
        JSONArray array = json.optJSONArray(name);
        // A missing array gives length 0, so the loop never touches the null array.
        String[] result = new String[array != null ? array.length() : 0];
        // values and texts are paired by index, so the two arrays are expected to have the same
        // length.
        for (int i = 0; i < result.length; i++) result[i] = array.optString(i);
        return result;
    }
}
