/*
 * Shows a picker for one time setting, found by its index in the configured setting items. The
 * picker starts at the stored value, and a picked time is written back to settings storage before
 * the listener is told which setting changed.
 */
package app.users;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.format.DateFormat;

import java.util.Locale;

import Y0.SettingItem;
import i1.Localizer;
import i1.StringUtils;

/** A time picker for a time setting, which is stored as "HH:mm". */
public class TimeSettingsFragment extends SettingsDialog {
    /**
     * The index is kept in the fragment arguments so that onCreateDialog can read it again when
     * the dialog is rebuilt.
     */
    public static TimeSettingsFragment newInstance(int settingIndex) {
        Bundle args = new Bundle();
        args.putInt("index", settingIndex);
        TimeSettingsFragment fragment = new TimeSettingsFragment();
        fragment.setArguments(args);
        return fragment;
    }


    /** A value that is not "H:m" shows as 00:00. */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        SettingItem setting = SettingsFragment.config(requireContext()).getSettingItems().get(requireArguments().getInt("index"));
        // The added colon makes an hour-only value still split as wanted: "7" becomes "7:" and
        // splits to ["7"], so minute falls back to 0. "7:30" becomes "7:30:" and splits to
        // ["7","30"].
        String[] time = (SettingsFragment.valueOf(requireContext(), setting) + ":").split(":");
        int hour = Math.max(0, StringUtils.toInt(time[0]));
        int minute = time.length > 1 ? Math.max(0, StringUtils.toInt(time[1])) : 0;
        TimePickerDialog dialog = new TimePickerDialog(requireContext(), (picker, h, m) -> {
            // Locale.US keeps the digits ASCII, and %02d zero-pads them, so a pick of 7 and 5 is
            // stored as "07:05" whatever the device's 24-hour display choice.
            SettingsFragment.storage(requireContext()).putString(setting.getKey(), String.format(Locale.US, "%02d:%02d", h, m));
            listener().onSettingChanged(setting);
        }, hour, minute, DateFormat.is24HourFormat(requireContext()));
        dialog.setTitle(Localizer.INSTANCE.getString(setting.getTitle()));
        return dialog;
    }
}
