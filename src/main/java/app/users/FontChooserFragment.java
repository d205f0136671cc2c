/*
 * Finds the setting among the project's setting items by the "key" argument. It shows the
 * setting's texts as a single-choice list, draws each row in the font named by the matching value
 * and preselects the stored value. A tap stores the chosen font family, tells the listener and
 * closes the dialog.
 */
package app.users;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.Arrays;

import D0.FontItem;
import Y0.SettingItem;
import i1.Localizer;

/**
 * Lists the fonts of a font setting (its values are font families, its texts their names), each
 * name in its own font. A choice is stored under the setting's key.
 */
public class FontChooserFragment extends SettingsDialog {
    public static FontChooserFragment newInstance(FontItem fontItem) {
        Bundle args = new Bundle();
        args.putString("key", fontItem.getSetting().getKey());
        FontChooserFragment fragment = new FontChooserFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        SettingItem found = null;
        for (SettingItem item : SettingsFragment.config(requireContext()).getSettingItems()) {
            // The loop does not stop at a match, so when keys repeat the last matching item is
            // used.
            if (item.getKey().equals(requireArguments().getString("key"))) found = item;
        }
        SettingItem setting = found;
        String[] fonts = setting.getValues();
        // Rows come from the texts and fonts from the values, so the two arrays are matched by
        // position.
        ArrayAdapter<String> names = new ArrayAdapter<String>(requireContext(), android.R.layout.select_dialog_singlechoice, setting.getTexts()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setTypeface(Typeface.create(fonts[position], Typeface.NORMAL));
                return view;
            }
        };
        // Gives -1 when the stored value is not among the fonts, and then no row is checked.
        int selected = Arrays.asList(fonts).indexOf(SettingsFragment.valueOf(requireContext(), setting));
        return new AlertDialog.Builder(requireContext())
                .setTitle(Localizer.INSTANCE.getString(setting.getTitle()))
                .setSingleChoiceItems(names, selected, (dialog, which) -> {
                    // Stores the family name from values, not the shown text.
                    SettingsFragment.storage(requireContext()).putString(setting.getKey(), fonts[which]);
                    listener().onSettingChanged(setting);
                    dismiss();
                })
                .create();
    }
}
