package app.users;

import androidx.fragment.app.DialogFragment;
import v0.SettingsListener;

/** SKELETON: a later issue fills this. */
public class SettingsListFragment extends DialogFragment {
    public static SettingsListFragment newInstance(int settingIndex) {
        return new SettingsListFragment();
    }

    public static SettingsListFragment newInstance(String text, String[] values, String[] texts, String selected) {
        return new SettingsListFragment();
    }

    public void setListener(SettingsListener listener) {
    }
}
