package y0;

/** SKELETON: a later issue fills this. */
public class SignInFragment extends AccountFragment {
    public static SignInFragment newInstance() {
        return new SignInFragment();
    }
}
