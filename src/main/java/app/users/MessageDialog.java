package app.users;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.fragment.app.DialogFragment;

import config.DialogButton;
import i1.Localizer;

/**
 * Shows a Message with its buttons: OK or YES as the positive button, NO as the neutral one and
 * CANCEL as the negative one. A click closes the dialog and tells the message's listener; Back
 * does not close it.
 */
public class MessageDialog extends DialogFragment {
    private Message message = new Message("", "");
    private ProgressBar progressBar;

    public static MessageDialog newInstance(Message message) {
        MessageDialog dialog = new MessageDialog();
        dialog.message = message;
        dialog.setCancelable(false);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        progressBar = new ProgressBar(requireContext(), null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setVisibility(View.GONE);
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext()).setMessage(message.getText()).setView(progressBar);
        if (message.hasTitle()) builder.setTitle(message.getTitle());
        for (DialogButton button : message.getButtons()) {
            DialogInterface.OnClickListener click = (dialog, which) -> onClick(button);
            String text = Localizer.INSTANCE.getString("Button_" + button.name());
            switch (button) {
                case OK:
                case YES:
                    builder.setPositiveButton(text, click);
                    break;
                case NO:
                    builder.setNeutralButton(text, click);
                    break;
                default:
                    builder.setNegativeButton(text, click);
                    break;
            }
        }
        return builder.create();
    }

    private void onClick(DialogButton button) {
        if (message.getButtonListener() != null) {
            message.getButtonListener().onButtonClicked(this, button);
        }
    }

    /** Shows the progress bar at the given percentage. */
    public void setProgress(int progress) {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(progress);
        }
    }
}
