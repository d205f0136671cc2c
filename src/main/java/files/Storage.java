package files;

import android.net.Uri;
import java.io.File;

/** SKELETON: a later issue fills this. */
public class Storage {
    public void prepareTempFolder() {
    }

    public String copyFromUri(Uri uri) {
        return null;
    }

    public String getPublicFolder(String fileName) {
        return null;
    }

    public Uri saveToPublicStorage(String sourcePath, String folder, String fileName) {
        return null;
    }

    public Uri getUriForFile(File file) {
        return null;
    }

    public String getVideoFolder() {
        return null;
    }
}
