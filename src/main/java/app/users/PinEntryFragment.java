package app.users;

import androidx.fragment.app.Fragment;

/** SKELETON: a later issue fills this. */
public class PinEntryFragment extends Fragment {
    public interface Listener {
        void onPinEntryCancelled();
    }

    public static PinEntryFragment newInstance(int mode) {
        return new PinEntryFragment();
    }
}
