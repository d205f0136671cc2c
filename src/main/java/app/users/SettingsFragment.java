/*
 * Builds one two-line row per setting item inside a scroll view, tags each row with the setting's
 * key, then fills all rows through updateSetting. A tap picks a dialog by the setting's type: time
 * settings, the font chooser, or the choice list for any other type, each shown by the
 * SecureBaseActivity. The static helpers reach the project config and stored settings through the
 * AppState application object and are shared with the settings dialogs of this package.
 */
package app.users;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.Arrays;

import D0.FontItem;
import Q0.ProjectConfig;
import S0.SettingsStorage;
import Y0.SettingItem;
import app.main.AppState;
import app.main.SecureBaseActivity;
import i1.Localizer;

/**
 * The settings page (40): a row for each configured setting with its title and current value.
 * A tap opens the dialog of the setting's kind through the activity, which hears the change.
 */
public class SettingsFragment extends Fragment {
    /**
     * Null until onCreateView runs, so updateSetting does nothing before then.
     */
    private LinearLayout rows;

    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    static ProjectConfig config(Context context) {
        return ((AppState) context.getApplicationContext()).getProjectConfig();
    }

    static SettingsStorage storage(Context context) {
        return config(context).getSession().getSettings();
    }

    /** The stored value, else the setting's default. */
    static String valueOf(Context context, SettingItem setting) {
        return storage(context).getString(setting.getKey(), setting.getDefault());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rows = new LinearLayout(requireContext());
        rows.setOrientation(LinearLayout.VERTICAL);
        for (SettingItem setting : config(requireContext()).getSettingItems()) {
            // The row is not attached here; it is tagged first and added below.
            View row = inflater.inflate(android.R.layout.simple_list_item_2, rows, false);
            // The key as tag lets updateSetting find this row again with findViewWithTag.
            row.setTag(setting.getKey());
            row.setBackgroundResource(android.R.drawable.list_selector_background);
            row.setOnClickListener(v -> open(setting));
            rows.addView(row);
        }
        // Fills the titles and values for the first time.
        updateSetting(null);
        ScrollView scroll = new ScrollView(requireContext());
        scroll.addView(rows);
        return scroll;
    }

    private void open(SettingItem setting) {
        SecureBaseActivity activity = (SecureBaseActivity) requireActivity();
        switch (setting.getType()) {
            case "time":
                activity.showTimeSettings(setting, activity);
                break;
            case "font":
                activity.onShowFontChooser(new FontItem(setting));
                break;
            default:
                activity.showSettingsList(setting, activity);
                break;
        }
    }

    /**
     * Fills every row again, not only the changed one, since a change of interface language
     * changes all titles.
     */
    public void updateSetting(SettingItem setting) {
        if (rows == null) return;
        Localizer texts = Localizer.INSTANCE;
        for (SettingItem item : config(requireContext()).getSettingItems()) {
            View row = rows.findViewWithTag(item.getKey());
            String value = valueOf(requireContext(), item);
            // Maps the stored value to its position in values so that the matching text can be
            // shown. With values {"s","l"}, texts {"Small","Large"} and stored "l", the row shows
            // the localized "Large". A value missing from values, or a texts array too short for
            // its index, shows the raw value.
            int index = Arrays.asList(item.getValues()).indexOf(value);
            ((TextView) row.findViewById(android.R.id.text1)).setText(texts.getString(item.getTitle()));
            ((TextView) row.findViewById(android.R.id.text2)).setText(index >= 0 && index < item.getTexts().length
                    ? texts.getString(item.getTexts()[index]) : value);
        }
    }
}
