package app.users;

import androidx.fragment.app.DialogFragment;
import v0.SettingsListener;

/** SKELETON: a later issue fills this. */
public class ResizeKeyboardDialog extends DialogFragment {
    public void setListener(SettingsListener listener) {
    }
}
