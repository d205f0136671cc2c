/*
 * The name field is filled from the service; Save stores the typed name without checking a result,
 * then reports change-profile and returns to the page before.
 */
package y0;

import android.widget.EditText;

/** Changes the signed-in account's name. */
public class ChangeProfileFragment extends AccountFragment {
    public static ChangeProfileFragment newInstance() {
        return new ChangeProfileFragment();
    }

    @Override
    protected void build() {
        EditText name = field("Account_Name", false);
        name.setText(service.getName());
        button("Account_Save", v -> {
            // changeProfile returns nothing here, so no message is shown and done always follows.
            service.changeProfile(value(name));
            done("change-profile", service.getSignedIn());
        });
    }
}
