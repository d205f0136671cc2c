/*
 * One dialog class with two argument forms: an "index" into the project's setting items, or a
 * title, values, texts and selected value passed in directly. onCreateDialog reads whichever form
 * is present, localizes each text and checks the row whose value equals the selected one. It
 * reports each tap through the listener from SettingsDialog.
 */
package app.users;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import org.json.JSONObject;

import java.util.Arrays;
import java.util.Collections;

import Y0.SettingItem;
import i1.Localizer;

/**
 * Lists a setting's choices. The setting form (newInstance(index)) stores the choice under the
 * setting's key. The picker form has no setting, so it stores nothing and reports a setting
 * without key whose default is the choice. A cancel tells the listener onDialogCancelled.
 */
public class SettingsListFragment extends SettingsDialog {
    public static SettingsListFragment newInstance(int settingIndex) {
        Bundle args = new Bundle();
        args.putInt("index", settingIndex);
        // Both forms go through withArguments, so their values live in the arguments Bundle.
        return withArguments(args);
    }

    public static SettingsListFragment newInstance(String text, String[] values, String[] texts, String selected) {
        Bundle args = new Bundle();
        args.putString("title", text);
        args.putStringArray("values", values);
        args.putStringArray("texts", texts);
        args.putString("selected", selected);
        return withArguments(args);
    }

    private static SettingsListFragment withArguments(Bundle args) {
        SettingsListFragment fragment = new SettingsListFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = requireArguments();
        // The presence of "index" alone selects the setting form.
        SettingItem setting = args.containsKey("index")
                ? SettingsFragment.config(requireContext()).getSettingItems().get(args.getInt("index")) : null;
        String title = setting != null ? setting.getTitle() : args.getString("title");
        String[] values = setting != null ? setting.getValues() : args.getStringArray("values");
        String[] texts = setting != null ? setting.getTexts() : args.getStringArray("texts");
        // The setting form reads the stored value, falling back to the default, and the picker
        // form uses the value passed in.
        String selected = setting != null ? SettingsFragment.valueOf(requireContext(), setting) : args.getString("selected");
        // Texts and values are matched by position, so which indexes both arrays.
        String[] shown = new String[texts.length];
        for (int i = 0; i < texts.length; i++) shown[i] = Localizer.INSTANCE.getString(texts[i]);
        return new AlertDialog.Builder(requireContext())
                .setTitle(Localizer.INSTANCE.getString(title))
                .setSingleChoiceItems(shown, Arrays.asList(values).indexOf(selected), (dialog, which) -> {
                    if (setting != null) {
                        SettingsFragment.storage(requireContext()).putString(setting.getKey(), values[which]);
                        listener().onSettingChanged(setting);
                    } else {
                        // The listener gets a new SettingItem built from a one-entry JSON object
                        // such as {"default": "x"}, so it reads the choice as that item's default.
                        listener().onSettingChanged(new SettingItem(new JSONObject(Collections.singletonMap("default", values[which]))));
                    }
                })
                .create();
    }
}
