package files;

import android.content.Context;

/** SKELETON: a later issue fills this. */
public class PathUtils {
    public static String join(String folder, String name) {
        return folder + "/" + name;
    }

    public static void registerFile(Context context, String path) {
    }
}
