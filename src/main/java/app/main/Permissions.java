package app.main;

import android.Manifest;
import android.app.Activity;

/** The export's permissions 206 and 209: writing to shared storage, granted under scoped storage. */
public class Permissions {
    private final PermissionHelper helper;

    public Permissions(Activity activity) {
        helper = new PermissionHelper(activity);
    }

    /** Whether the access is granted: under scoped storage without asking, before it by the permission. */
    public boolean hasAccess(int permissionId) {
        return AppUtils.usesScopedStorage() || helper.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** True when granted; otherwise asks for it, with the id as request code, and returns false. */
    public boolean requestAccess(int permissionId) {
        if (hasAccess(permissionId)) return true;
        helper.requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, permissionId);
        return false;
    }
}
