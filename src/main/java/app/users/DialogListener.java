package app.users;

import config.DialogButton;

/** Hears the button clicks of a Dialog. */
public interface DialogListener {
    void onButtonClick(Dialog dialog, DialogButton button);
}
