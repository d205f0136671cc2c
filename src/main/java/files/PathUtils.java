package files;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.io.File;

public final class PathUtils {

    public static String join(String folder, String name) {
        return new File(folder, name).getPath();
    }

    /** Tells the media store about a new file, so galleries list it. */
    public static void registerFile(Context context, String path) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }
}
