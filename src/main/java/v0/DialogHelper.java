/*
 * Shows a modal dialog whose only content is a spinning ProgressBar, and keeps it so the caller
 * can close it later through dismiss.
 */
package v0;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.ProgressBar;

/** A "please wait" dialog with a spinning progress bar. */
public class DialogHelper {
    private final AlertDialog dialog;

    private DialogHelper(AlertDialog dialog) {
        this.dialog = dialog;
    }

    public static DialogHelper show(Activity activity) {
        // With setCancelable(false), back presses and outside taps do not close it, so only
        // dismiss ends it.
        AlertDialog dialog = new AlertDialog.Builder(activity).setView(new ProgressBar(activity)).setCancelable(false).create();
        dialog.show();
        return new DialogHelper(dialog);
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
