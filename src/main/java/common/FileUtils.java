package common;

/** SKELETON: a later issue fills this. */
public class FileUtils {
    public static void createFolder(String path) {
    }

    public static String getFolder(String path) {
        return path;
    }

    public static void deleteFile(String path) {
    }
}
