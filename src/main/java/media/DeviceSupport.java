package media;

/** SKELETON: a later issue fills this. */
public class DeviceSupport {
    public static boolean supportsWebm() {
        return true;
    }
}
