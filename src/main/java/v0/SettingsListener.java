package v0;

import Y0.SettingItem;

/** Told by the settings dialogs when a setting was changed or the dialog was cancelled. */
public interface SettingsListener {
    void onSettingChanged(SettingItem setting);

    void onDialogCancelled();
}
