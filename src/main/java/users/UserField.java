package users;

import org.json.JSONObject;

import S0.MessageEntry;

/** A field of the user form: its name, label and whether it must be filled. */
public class UserField {
    private final JSONObject json;

    public UserField(JSONObject json) {
        this.json = json;
    }

    public String getName() {
        return json.optString("name");
    }

    public MessageEntry getLabel() {
        return new MessageEntry(json.opt("label"));
    }

    public boolean isRequired() {
        return json.optBoolean("required", false);
    }
}
