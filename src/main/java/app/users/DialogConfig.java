package app.users;

import java.util.EnumSet;

import config.DialogButton;
import config.ProgressMode;

/** What a Dialog shows: title, message, progress mode, buttons (OK unless set) and who hears the clicks. */
public class DialogConfig {
    final String title;
    final String message;
    ProgressMode progressMode;
    EnumSet<DialogButton> buttons = EnumSet.of(DialogButton.OK);
    DialogListener listener;

    public DialogConfig(String title, String message) {
        this.title = title;
        this.message = message;
    }

    public void setProgressMode(ProgressMode mode) {
        progressMode = mode;
    }

    public void setButtons(EnumSet<DialogButton> buttons) {
        this.buttons = buttons;
    }

    public void useYesNoButtons() {
        buttons = EnumSet.of(DialogButton.YES, DialogButton.NO);
    }

    public void setListener(DialogListener listener) {
        this.listener = listener;
    }
}
