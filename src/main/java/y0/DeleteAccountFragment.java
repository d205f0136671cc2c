package y0;

/** SKELETON: a later issue fills this. */
public class DeleteAccountFragment extends AccountFragment {
    public static DeleteAccountFragment newInstance() {
        return new DeleteAccountFragment();
    }
}
