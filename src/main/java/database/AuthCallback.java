package database;

/** SKELETON: a later issue fills this. */
public interface AuthCallback {
    void onError(String code, String message);
}
