package config;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import S0.PageType;
import users.UserField;

/**
 * The "users" section. The registration mode follows the access start page, so the activity and
 * the users pages always agree: REGISTER for the register start page, else CODE_REQUIRED.
 */
public class ProjectSettings {
    private final JSONObject json;
    private final PageType startPage;

    public ProjectSettings(JSONObject json, PageType startPage) {
        this.json = json != null ? json : new JSONObject();
        this.startPage = startPage;
    }

    public RegistrationMode getRegistrationMode() {
        return startPage == PageType.REGISTER ? RegistrationMode.REGISTER : RegistrationMode.CODE_REQUIRED;
    }

    public List<UserField> getUserFields() {
        List<UserField> fields = new ArrayList<>();
        JSONArray array = json.optJSONArray("fields");
        for (int i = 0; array != null && i < array.length(); i++) {
            fields.add(new UserField(array.optJSONObject(i)));
        }
        return fields;
    }

    /** The PIN that signs the admin in; empty when none is configured. */
    public String getAdminPin() {
        return json.optString("admin-pin", "");
    }

    public Features getFeatures() {
        return new Features(json.optJSONObject("features"));
    }
}
