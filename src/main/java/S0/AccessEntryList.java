/*
 * Searches the configured "devices" array for an allowed device, wrapping each element only while
 * it is being checked.
 */
package S0;

import org.json.JSONArray;

public class AccessEntryList {
    private final JSONArray json;

    public AccessEntryList(JSONArray json) {
        this.json = json;
    }

    /** Device ids match ignoring case and surrounding spaces. */
    public AccessEntry findByDeviceId(String deviceId) {
        for (int i = 0; i < json.length(); i++) {
            AccessEntry entry = new AccessEntry(json.optJSONObject(i));
            // The first match wins, and " AB12 " matches "ab12". deviceId must not be null, since
            // trim() is called on it.
            if (entry.getDeviceId().trim().equalsIgnoreCase(deviceId.trim())) {
                return entry;
            }
        }
        return null;
    }
}
