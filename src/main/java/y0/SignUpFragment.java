package y0;

/** SKELETON: a later issue fills this. */
public class SignUpFragment extends AccountFragment {
    public static SignUpFragment newInstance() {
        return new SignUpFragment();
    }
}
