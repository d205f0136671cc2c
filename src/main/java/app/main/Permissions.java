package app.main;

/** SKELETON: filled by the media export issue. */
public class Permissions {
    public boolean hasAccess(int permissionId) {
        return true;
    }

    public boolean requestAccess(int permissionId) {
        return true;
    }
}
