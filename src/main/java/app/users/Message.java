/*
 * Holds a dialog message's title and text, the buttons to show (OK by default) and an optional
 * click listener, all read by MessageDialog.
 */
package app.users;

import java.util.EnumSet;

import config.DialogButton;

/** A message for MessageDialog: title, text, buttons and who hears the button clicks. */
public class Message {
    private final String title;
    private final String text;
    private EnumSet<DialogButton> buttons = EnumSet.of(DialogButton.OK);
    private MessageButtonListener buttonListener;

    public Message(String title, String text) {
        this.title = title;
        // A null text becomes empty, so getText never returns null.
        this.text = text != null ? text : "";
    }

    public void setButtons(EnumSet<DialogButton> buttons) {
        this.buttons = buttons;
    }

    public EnumSet<DialogButton> getButtons() {
        return buttons;
    }

    public void setButtonListener(MessageButtonListener buttonListener) {
        this.buttonListener = buttonListener;
    }

    public MessageButtonListener getButtonListener() {
        return buttonListener;
    }

    /** Every message is written to the log. */
    public boolean isLoggable() {
        return true;
    }

    public String getText() {
        return text;
    }

    public boolean hasTitle() {
        // A null or empty title counts as none, and MessageDialog then sets no title.
        return title != null && !title.isEmpty();
    }

    public String getTitle() {
        return title;
    }
}
