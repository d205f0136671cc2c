package app.users;

/**
 * Base of a dialog that sets how far a keyboard resizes the page. This app has no keyboard, so
 * there is no subclass and SecureBaseActivity.createResizeKeyboardDialog gives null; an app with
 * one subclasses this and tells the listener of the change.
 */
public abstract class ResizeKeyboardDialog extends SettingsDialog {
}
