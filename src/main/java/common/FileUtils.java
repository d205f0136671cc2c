/*
 * Small static helpers over java.io.File. createFolder and deleteFile return nothing, so callers
 * learn neither success nor failure.
 */
package common;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class FileUtils {

    public static void createFolder(String path) {
        new File(path).mkdirs();
    }

    public static String getFolder(String path) {
        return new File(path).getParent();
    }

    public static void deleteFile(String path) {
        new File(path).delete();
    }

    /** Copies the stream into the file, making its folder first, and closes the stream. */
    public static void copy(InputStream in, File dest) throws IOException {
        // Creates the missing parent folders so the output stream can open in a folder that does
        // not exist yet.
        dest.getParentFile().mkdirs();
        // Both streams are closed even when the copy fails, which can leave a partly written
        // destination file.
        try (InputStream input = in; OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[8192];
            // Copies in 8 KB chunks until read reports the end of the stream.
            for (int n; (n = input.read(buffer)) > 0; ) out.write(buffer, 0, n);
        }
    }
}
