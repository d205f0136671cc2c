package y0;

/** SKELETON: a later issue fills this. */
public class ChangeProfileFragment extends AccountFragment {
    public static ChangeProfileFragment newInstance() {
        return new ChangeProfileFragment();
    }
}
