/*
 * A page with fields for the current and the new password; Save calls changePassword and, when
 * that returns null, reports change-password with the signed-in email.
 */
package y0;

import android.widget.EditText;

/** Changes the signed-in account's password once the current one is given. */
public class ChangePasswordFragment extends AccountFragment {
    public static ChangePasswordFragment newInstance() {
        return new ChangePasswordFragment();
    }

    @Override
    protected void build() {
        EditText password = field("Account_Password", true);
        EditText newPassword = field("Account_New_Password", true);
        button("Account_Save", v -> {
            if (ok(service.changePassword(value(password), value(newPassword)))) {
                // The email is read after the change, since the account stays signed in.
                done("change-password", service.getSignedIn());
            }
        });
    }
}
