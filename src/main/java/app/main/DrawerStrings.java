package app.main;

/** String ids the drawer toggle announces. */
public final class DrawerStrings {
    public static final int OPEN = R.string.drawer_open;
    public static final int CLOSE = R.string.drawer_close;

    private DrawerStrings() {
    }
}
