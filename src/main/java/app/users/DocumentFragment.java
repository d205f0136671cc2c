package app.users;

import androidx.fragment.app.Fragment;

/** SKELETON: a later issue fills this. */
public class DocumentFragment extends Fragment {
    public static DocumentFragment newInstance(String filename) {
        return new DocumentFragment();
    }
}
