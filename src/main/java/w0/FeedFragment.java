package w0;

import androidx.fragment.app.Fragment;

/** SKELETON: a later issue fills this. */
public class FeedFragment extends Fragment {
    public static FeedFragment newInstance(String feedId, int itemIndex) {
        return new FeedFragment();
    }
}
