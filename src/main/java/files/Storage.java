/*
 * Copies files in and out of the app. copyFromUri stages a content Uri's data in the "temp" folder
 * of the cache directory and returns its path. saveToPublicStorage copies a file into a public
 * folder, tells the media scanner about it and returns a file Uri for it. prepareTempFolder
 * empties the temp folder of earlier copies.
 */
package files;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import common.FileUtils;

/** A temp folder for copies of content Uris, and the public folders. */
public class Storage {
    private final Context context;
    private final String videoFolder;

    public Storage(Context context, String videoFolder) {
        this.context = context;
        this.videoFolder = videoFolder;
    }

    private File getTempFolder() {
        return new File(context.getCacheDir(), "temp");
    }

    public void prepareTempFolder() {
        File[] files = getTempFolder().listFiles();
        // Deletes only the entries directly inside the folder; a subfolder that still holds files
        // is kept, because File.delete cannot remove it.
        for (int i = 0; files != null && i < files.length; i++) files[i].delete();
        getTempFolder().mkdirs();
    }

    /** Null when the Uri cannot be read. */
    public String copyFromUri(Uri uri) {
        // The copy is named after the Uri's last path segment, so two Uris ending in the same
        // segment write to the same temp file.
        File dest = new File(getTempFolder(), uri.getLastPathSegment());
        try {
            // FileUtils.copy creates the temp folder if needed and closes the input stream; a
            // failed read returns null instead of throwing.
            FileUtils.copy(context.getContentResolver().openInputStream(uri), dest);
            return dest.getPath();
        } catch (IOException e) {
            return null;
        }
    }

    /** Movies for videos, else Download. */
    public String getPublicFolder(String fileName) {
        // The check is case-sensitive: "clip.mp4" goes to the Movies folder and "song.mp3" goes to
        // Downloads.
        return Environment.getExternalStoragePublicDirectory(fileName.endsWith(".mp4")
                ? Environment.DIRECTORY_MOVIES : Environment.DIRECTORY_DOWNLOADS).getPath();
    }

    /** Null when the copy failed. */
    public Uri saveToPublicStorage(String sourcePath, String folder, String fileName) {
        File dest = new File(folder, fileName);
        try {
            FileUtils.copy(new FileInputStream(sourcePath), dest);
        } catch (IOException e) {
            return null;
        }
        // Reached only after a successful copy, so a failed save never registers a file with the
        // media scanner.
        PathUtils.registerFile(context, dest.getPath());
        return getUriForFile(dest);
    }

    public Uri getUriForFile(File file) {
        return Uri.fromFile(file);
    }

    public String getVideoFolder() {
        return videoFolder;
    }
}
