/*
 * Receives the clicked button of a MessageDialog together with the dialog itself.
 */
package app.users;

import config.DialogButton;

public interface MessageButtonListener {
    void onButtonClicked(MessageDialog dialog, DialogButton button);
}
