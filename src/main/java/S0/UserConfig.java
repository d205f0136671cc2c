/*
 * Reads the "access" section of the configuration: start page, code settings, cover codes, allowed
 * devices and messages. Each getter reads the JSON at the time of the call, and setSecretKey
 * writes into the same object, so later reads see the new key. Options, messages and the device
 * list are wrapped anew on every call, and missing parts become empty.
 */
package S0;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import l1.UserContext;

/** The "access" section: start page, access code settings, cover codes, devices and messages. */
public class UserConfig {
    private final JSONObject json;
    private final UserContext userContext;

    public UserConfig(JSONObject json, UserContext userContext) {
        this.json = json;
        this.userContext = userContext;
    }

    public Options getOptions() {
        return new Options(section("options"));
    }

    public MessageList getMessages() {
        return new MessageList(section("messages"), userContext);
    }

    public AccessEntryList getAccessEntries() {
        JSONArray devices = json.optJSONArray("devices");
        // A missing "devices" array gives an empty list, so device lookups find nothing.
        return new AccessEntryList(devices != null ? devices : new JSONArray());
    }

    public PageType getStartPage() {
        // A missing or unknown "start-page" gives UNKNOWN.
        return PageType.fromValue(json.optString("start-page"));
    }

    public boolean requiresDevicePermission() {
        return json.optBoolean("device-permission", false);
    }

    public String getSecretKey() {
        return json.optString("secret-key", "");
    }

    public boolean hasSecretKey() {
        // Any non-empty key counts, one made only of spaces included.
        return !getSecretKey().isEmpty();
    }

    public void setSecretKey(String secretKey) {
        try {
            // This changes the section object itself. When the configuration had no "access"
            // object, that object is a detached empty one, so the key is kept only by this
            // UserConfig.
            json.put("secret-key", secretKey);
        } catch (JSONException e) {
            // put throws JSONException only for a null key, which cannot happen here; it is
            // rethrown as unchecked.
            throw new IllegalArgumentException(e);
        }
    }

    public int getCodeLength() {
        // 6 is used when "code-length" is unset.
        return json.optInt("code-length", 6);
    }

    public boolean isScreenshotBlocked() {
        return json.optBoolean("screenshot-block", false);
    }

    public String getGameCode() {
        return json.optString("game-code", "");
    }

    public String getCalculatorCode() {
        return json.optString("calculator-code", "");
    }

    private JSONObject section(String name) {
        JSONObject section = json.optJSONObject(name);
        // An absent section gives a new empty object on every call, so writes to it are not kept.
        return section != null ? section : new JSONObject();
    }
}
