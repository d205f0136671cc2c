package y0;

/** SKELETON: a later issue fills this. */
public class EnterPasswordFragment extends AccountFragment {
    public static EnterPasswordFragment newInstance(int mode, String email, String token) {
        return new EnterPasswordFragment();
    }
}
