/*
 * Creates the account from the email, password and name; on success it reports sign-up and opens
 * the sign-in page.
 */
package y0;

import android.widget.EditText;

/** Makes an account, then goes on to signing in. */
public class SignUpFragment extends AccountFragment {
    public static SignUpFragment newInstance() {
        return new SignUpFragment();
    }

    @Override
    protected void build() {
        EditText email = field("Account_Email", false);
        EditText password = field("Account_Password", true);
        EditText name = field("Account_Name", false);
        button("Account_Sign_Up", v -> {
            if (ok(service.signUp(value(email), value(password), value(name)))) {
                // done pops this page first, and then the host is asked for sign-in, so the
                // sign-in page opens on top of the page that came before sign-up.
                done("sign-up", value(email));
                host().onSignInRequested();
            }
        });
    }
}
