package device;

/** SKELETON: a later issue fills this. */
public class ConnectionChecker {
    public interface Callback {
        void onResult(boolean hasConnection);
    }
}
