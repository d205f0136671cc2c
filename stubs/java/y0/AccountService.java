package y0;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for the remote account sign-in service, which is not rebuilt: the accounts are kept in
 * this device's preferences. Calls answer null when done, else the service's message.
 */
public class AccountService {
    public static final String UNKNOWN = "No account with this email";
    private static final String EMPTY = "Enter an email and a password";
    private final SharedPreferences prefs;

    public AccountService(Context context) {
        prefs = context.getSharedPreferences("accounts", Context.MODE_PRIVATE);
    }

    public String signUp(String email, String password, String name) {
        if (email.isEmpty() || password.isEmpty()) {
            return EMPTY;
        }
        if (prefs.contains("p/" + email)) {
            return "An account with this email exists";
        }
        prefs.edit().putString("p/" + email, password).putString("n/" + email, name).apply();
        return null;
    }

    public String signIn(String email, String password) {
        String refused = check(email, password);
        if (refused == null) {
            prefs.edit().putString("signed-in", email).apply();
        }
        return refused;
    }

    /** The signed-in email, or "" when nobody is signed in. */
    public String getSignedIn() {
        return prefs.getString("signed-in", "");
    }

    public String getName() {
        return prefs.getString("n/" + getSignedIn(), "");
    }

    public String changePassword(String password, String newPassword) {
        String refused = newPassword.isEmpty() ? EMPTY : check(getSignedIn(), password);
        if (refused == null) {
            prefs.edit().putString("p/" + getSignedIn(), newPassword).apply();
        }
        return refused;
    }

    public void changeProfile(String name) {
        prefs.edit().putString("n/" + getSignedIn(), name).apply();
    }

    /** Deletes the signed-in account once its password is given, and signs out. */
    public String delete(String password) {
        String email = getSignedIn();
        String refused = check(email, password);
        if (refused == null) {
            prefs.edit().remove("p/" + email).remove("n/" + email).remove("t/" + email).remove("signed-in").apply();
        }
        return refused;
    }

    /** A reset token for the account (the real service mails it), or null without account. */
    public String resetToken(String email) {
        if (!prefs.contains("p/" + email)) {
            return null;
        }
        String token = UUID.randomUUID().toString();
        prefs.edit().putString("t/" + email, token).apply();
        return token;
    }

    public String resetPassword(String email, String token, String password) {
        if (password.isEmpty()) {
            return EMPTY;
        }
        if (!prefs.getString("t/" + email, "").equals(token)) {
            return "The reset token is not valid";
        }
        prefs.edit().putString("p/" + email, password).remove("t/" + email).apply();
        return null;
    }

    /** Refuses an empty or wrong email or password. */
    private String check(String email, String password) {
        if (email.isEmpty() || password.isEmpty()) {
            return EMPTY;
        }
        return password.equals(prefs.getString("p/" + email, null)) ? null : "Wrong email or password";
    }
}
