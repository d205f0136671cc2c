package device;

/** The answer of a connection check (users.Services.checkInternetConnection). */
public class ConnectionChecker {
    public interface Callback {
        void onResult(boolean hasConnection);
    }
}
