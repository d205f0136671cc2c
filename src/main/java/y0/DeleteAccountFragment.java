/*
 * Deletes the signed-in account once its password is given, then reports delete with that
 * account's email.
 */
package y0;

import android.widget.EditText;

/** Deletes the signed-in account once its password is given. */
public class DeleteAccountFragment extends AccountFragment {
    public static DeleteAccountFragment newInstance() {
        return new DeleteAccountFragment();
    }

    @Override
    protected void build() {
        EditText password = field("Account_Password", true);
        button("Account_Delete", v -> {
            // The email is read before delete, because afterwards nobody is signed in and the
            // event still needs it.
            String email = service.getSignedIn();
            if (ok(service.delete(value(password)))) {
                done("delete", email);
            }
        });
    }
}
