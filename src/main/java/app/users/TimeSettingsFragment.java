package app.users;

import androidx.fragment.app.DialogFragment;
import v0.SettingsListener;

/** SKELETON: a later issue fills this. */
public class TimeSettingsFragment extends DialogFragment {
    public static TimeSettingsFragment newInstance(int settingIndex) {
        return new TimeSettingsFragment();
    }

    public void setListener(SettingsListener listener) {
    }
}
