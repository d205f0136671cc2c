package app.main;

import android.content.SharedPreferences;

/** Records which access entry let this device in. */
public class UsageTracker {
    private final SharedPreferences preferences;

    public UsageTracker(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public void setAccessId(String accessId) {
        preferences.edit().putString("usage-access-id", accessId).apply();
    }
}
