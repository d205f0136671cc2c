package S0;

import org.json.JSONObject;

/** One device allowed in: its access id and device id. */
public class AccessEntry {
    private final JSONObject json;

    public AccessEntry(JSONObject json) {
        this.json = json;
    }

    public String getId() {
        return json.optString("id");
    }

    public String getDeviceId() {
        return json.optString("device");
    }
}
