/*
 * The sign-in page: Sign in reports sign-in and returns to the page before, and Forgot password
 * asks the service for a reset token.
 */
package y0;

import android.widget.EditText;

/** Signs in with email and password; a forgotten password is reset through a token. */
public class SignInFragment extends AccountFragment {
    public static SignInFragment newInstance() {
        return new SignInFragment();
    }

    @Override
    protected void build() {
        EditText email = field("Account_Email", false);
        EditText password = field("Account_Password", true);
        button("Account_Sign_In", v -> {
            if (ok(service.signIn(value(email), value(password)))) {
                // The event carries the email as typed, not a value read back from the service.
                done("sign-in", value(email));
            }
        });
        button("Account_Forgot_Password", v -> {
            String token = service.resetToken(value(email));
            // resetToken gives null for an unknown email, which becomes the UNKNOWN message for ok
            // to show; otherwise the email and token go to the password page.
            if (ok(token == null ? AccountService.UNKNOWN : null)) {
                host().showEnterPassword(value(email), token);
            }
        });
    }
}
