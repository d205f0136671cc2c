package app.main;

import android.content.Context;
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

    public boolean needsPermission() {
        return true;
    }

    public boolean hasPermission(PermissionHelper helper) {
        return helper.hasPermission(android.Manifest.permission.READ_PHONE_STATE);
    }

    public void requestPermission(PermissionHelper helper) {
        helper.requestPermission(android.Manifest.permission.READ_PHONE_STATE, 200);
    }
}
