package app.users;

import android.content.DialogInterface;

import androidx.fragment.app.DialogFragment;

import v0.SettingsListener;

/** A settings dialog: it tells its listener of a change, and of a cancel by onDialogCancelled. */
public abstract class SettingsDialog extends DialogFragment {
    private SettingsListener listener;

    public void setListener(SettingsListener listener) {
        this.listener = listener;
    }

    /** After the activity was recreated the activity itself listens. */
    protected SettingsListener listener() {
        return listener != null ? listener : (SettingsListener) requireActivity();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        listener().onDialogCancelled();
    }
}
