package y0;

import i1.Localizer;

/** The account page: who is signed in, and the ways to sign in or up, change the account or finish. */
public class LoginFragment extends AccountFragment {
    public static LoginFragment newInstance() {
        return new LoginFragment();
    }

    @Override
    protected void build() {
        String email = service.getSignedIn();
        label(email.isEmpty() ? text("Account_Signed_Out")
                : Localizer.INSTANCE.format("Account_Signed_In", service.getName(), email));
        button("Account_Sign_In", v -> host().onSignInRequested());
        button("Account_Sign_Up", v -> host().onSignUpRequested());
        if (!email.isEmpty()) {
            button("Account_Change_Password", v -> host().onChangePasswordRequested());
            button("Account_Change_Profile", v -> host().showChangeProfile());
            button("Account_Delete", v -> host().onDeleteAccount());
        }
        button("Account_Finish", v -> host().onFinishRequested());
    }
}
