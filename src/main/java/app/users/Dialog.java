/*
 * Builds an alert dialog from a DialogConfig with its title and message, an indeterminate spinner
 * when asked, and one button per configured DialogButton. Each click goes to the config's listener
 * together with this dialog and the button.
 */
package app.users;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.ProgressBar;

import androidx.fragment.app.DialogFragment;

import config.DialogButton;
import config.ProgressMode;
import i1.Localizer;

/** Shows a DialogConfig; OK or YES is the positive button. A click closes it and tells the listener. */
public class Dialog extends DialogFragment {
    /**
     * Used when the fragment was not made through newInstance, so onCreateDialog still has a
     * config to read.
     */
    private DialogConfig config = new DialogConfig("", "");

    public static Dialog newInstance(DialogConfig config) {
        Dialog dialog = new Dialog();
        dialog.config = config;
        return dialog;
    }

    @Override
    public android.app.Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext()).setTitle(config.title).setMessage(config.message);
        if (config.progressMode == ProgressMode.INDETERMINATE) builder.setView(new ProgressBar(requireContext()));
        for (DialogButton button : config.buttons) {
            DialogInterface.OnClickListener click = (dialog, which) -> {
                if (config.listener != null) config.listener.onButtonClick(this, button);
            };
            // The label is looked up under "Button_" plus the enum name, for example Button_OK.
            String text = Localizer.INSTANCE.getString("Button_" + button.name());
            // Every other button goes to the negative slot. The builder keeps one button per slot,
            // so a later button on the same side replaces an earlier one.
            if (button == DialogButton.OK || button == DialogButton.YES) {
                builder.setPositiveButton(text, click);
            } else {
                builder.setNegativeButton(text, click);
            }
        }
        return builder.create();
    }
}
