package config;

/** The buttons a message or progress dialog can show. */
public enum DialogButton {
    OK,
    YES,
    NO,
    CANCEL
}
