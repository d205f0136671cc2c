package app.users;

import java.util.EnumSet;
import config.DialogButton;
import config.ProgressMode;

/** SKELETON: a later issue fills this. */
public class DialogConfig {
    public DialogConfig(String title, String message) {
    }

    public void setProgressMode(ProgressMode mode) {
    }

    public void setButtons(EnumSet<DialogButton> buttons) {
    }

    public void setListener(DialogListener listener) {
    }

    public void useYesNoButtons() {
    }
}
