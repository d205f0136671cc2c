package app.users;

import androidx.fragment.app.Fragment;

/** SKELETON: a later issue fills this. */
public class ShareFragment extends Fragment {
    public void onPermissionGranted() {
    }
}
