/*
 * Keeps every value in the preferences as a string: ints are written with String.valueOf and
 * booleans are parsed back from text.
 */
package S0;

import android.content.SharedPreferences;

/** The user's settings, each kept as text. */
public class SettingsStorage {
    private final SharedPreferences preferences;

    public SettingsStorage(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        // Only "true", in any case, reads as true; a stored "yes" reads false even when the
        // default is true.
        return Boolean.parseBoolean(getString(key, String.valueOf(defaultValue)));
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        // apply() updates the in-memory values at once and writes to disk in the background.
        preferences.edit().putString(key, value).apply();
    }

    public void putInt(String key, int value) {
        // Stored as text such as "42", so reading it back takes getString and a parse.
        putString(key, String.valueOf(value));
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }
}
