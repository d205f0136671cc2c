package v0;

/** Page and menu requests from the app's pages and menus. */
public interface MenuListener {
    void onMenuAction(int action);

    void onPageSelectedRequest(int pageId);

    void onPageChangedRequest(int pageId);
}
