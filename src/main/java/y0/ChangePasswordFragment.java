package y0;

/** SKELETON: a later issue fills this. */
public class ChangePasswordFragment extends AccountFragment {
    public static ChangePasswordFragment newInstance() {
        return new ChangePasswordFragment();
    }
}
