package y0;

import android.os.Bundle;
import android.widget.EditText;

/**
 * Asks for a new password of the given email and sets it with the reset token, then returns to
 * signing in. The only mode, 1, is this reset.
 */
public class EnterPasswordFragment extends AccountFragment {
    public static EnterPasswordFragment newInstance(int mode, String email, String token) {
        EnterPasswordFragment fragment = new EnterPasswordFragment();
        Bundle args = new Bundle();
        args.putString("email", email);
        args.putString("token", token);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void build() {
        String email = requireArguments().getString("email");
        label(email);
        EditText password = field("Account_New_Password", true);
        button("Account_Save", v -> {
            if (ok(service.resetPassword(email, requireArguments().getString("token"), value(password)))) {
                done("reset-password", email);
            }
        });
    }
}
