package app.users;

/** SKELETON: a later issue fills this. */
public class Dialog {
}
