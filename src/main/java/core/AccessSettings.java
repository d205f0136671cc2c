package core;

import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import users.UserQuery;
import users.UserRecord;

/**
 * The users added on this device, kept as a JSON array in preferences, and the admin signed in
 * through the PIN page while the app runs.
 */
public class AccessSettings {
    private final SharedPreferences preferences;
    private String adminId;

    public AccessSettings(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public void signInAdmin(String adminId) {
        this.adminId = adminId;
    }

    public boolean isAdminSignedIn() {
        return adminId != null;
    }

    public String getAdminId() {
        return adminId;
    }

    /** Stores the user as added on the given date. */
    public void addUser(UserRecord user, Date date) {
        user.setDateAdded(date);
        JSONArray users = readUsers();
        users.put(user.toJson());
        preferences.edit().putString("users", users.toString()).apply();
    }

    /** All stored users, in the order they were added. */
    public UserQuery getUserQuery() {
        List<UserRecord> list = new ArrayList<>();
        JSONArray users = readUsers();
        for (int i = 0; i < users.length(); i++) {
            list.add(UserRecord.fromJson(users.optJSONObject(i)));
        }
        return new UserQuery(list);
    }

    private JSONArray readUsers() {
        try {
            return new JSONArray(preferences.getString("users", "[]"));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }
}
