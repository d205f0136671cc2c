package y0;

/** SKELETON: a later issue fills this. */
public class LoginFragment extends AccountFragment {
    public static LoginFragment newInstance() {
        return new LoginFragment();
    }
}
