package app.main;

/** Drawable ids of the activity's toolbar icons. */
public final class Icons {
    public static final int BACK = R.drawable.ic_back;
    public static final int MENU = R.drawable.ic_menu;
    public static final int MENU_RTL = R.drawable.ic_menu_rtl;

    private Icons() {
    }
}
