/*
 * Wraps the "messages" object of the access settings together with the user context, so each
 * lookup picks the language that is current at the time of the call.
 */
package S0;

import org.json.JSONObject;

import l1.UserContext;

/** The access messages by key, in the user's language. */
public class MessageList {
    private final JSONObject json;
    private final UserContext userContext;

    public MessageList(JSONObject json, UserContext userContext) {
        this.json = json;
        this.userContext = userContext;
    }

    public MessageEntry findEntry(String key) {
        // has() is true for a key set to JSON null too; that entry then gives "".
        return json.has(key) ? new MessageEntry(json.opt(key)) : null;
    }

    public String getText(String key) {
        MessageEntry entry = findEntry(key);
        // A missing key gives "" rather than null, so callers can show the result directly.
        return entry != null ? entry.getText(userContext.getLanguage()) : "";
    }
}
