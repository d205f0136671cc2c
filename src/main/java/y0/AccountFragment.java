package y0;

import androidx.fragment.app.Fragment;

/** SKELETON: a later issue fills this. */
public abstract class AccountFragment extends Fragment {
    public interface Host {
        void onSignUpRequested();
        void onDeleteAccount();
        void onFinishRequested();
        void onSignInRequested();
        void onChangePasswordRequested();
        void showEnterPassword(String email, String token);
        void showChangeProfile();
        void onAccountEvent(String event, String value);
    }
}
