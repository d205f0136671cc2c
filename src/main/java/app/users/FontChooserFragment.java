package app.users;

import androidx.fragment.app.DialogFragment;
import D0.FontItem;
import v0.SettingsListener;

/** SKELETON: a later issue fills this. */
public class FontChooserFragment extends DialogFragment {
    public static FontChooserFragment newInstance(FontItem fontItem) {
        return new FontChooserFragment();
    }

    public void setListener(SettingsListener listener) {
    }
}
