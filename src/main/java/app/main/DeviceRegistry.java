package app.main;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

/** This device's ids: the Android id, when the system has one. */
public class DeviceRegistry {
    private final Context context;

    public DeviceRegistry(Context context) {
        this.context = context;
    }

    public List<String> getDeviceIds() {
        List<String> ids = new ArrayList<>();
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (id != null && !id.isEmpty()) ids.add(id);
        return ids;
    }

    public boolean hasDeviceIds() {
        return !getDeviceIds().isEmpty();
    }

    /** The phone-state permission is asked for at run time from Android 6 on; before, installing grants it. */
    public boolean needsPermission() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public boolean hasPermission(PermissionHelper helper) {
        return helper.hasPermission(android.Manifest.permission.READ_PHONE_STATE);
    }

    public void requestPermission(PermissionHelper helper) {
        helper.requestPermission(android.Manifest.permission.READ_PHONE_STATE, 200);
    }
}
