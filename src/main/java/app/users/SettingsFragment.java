package app.users;

import androidx.fragment.app.Fragment;
import Y0.SettingItem;

/** SKELETON: a later issue fills this. */
public class SettingsFragment extends Fragment {
    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    public void updateSetting(SettingItem setting) {
    }
}
