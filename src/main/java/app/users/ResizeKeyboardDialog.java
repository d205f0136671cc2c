package app.users;

import androidx.fragment.app.DialogFragment;
import v0.SettingsListener;

/**
 * Base of a dialog that sets how far a keyboard resizes the page. This app has no keyboard, so
 * there is no subclass and SecureBaseActivity.createResizeKeyboardDialog gives null; an app with
 * one subclasses this and tells the listener of the change.
 */
public abstract class ResizeKeyboardDialog extends DialogFragment {
    protected SettingsListener listener;

    public void setListener(SettingsListener listener) {
        this.listener = listener;
    }
}
