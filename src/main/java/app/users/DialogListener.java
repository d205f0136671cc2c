package app.users;

import config.DialogButton;

/** SKELETON: a later issue fills this. */
public interface DialogListener {
    void onButtonClick(Dialog dialog, DialogButton button);
}
