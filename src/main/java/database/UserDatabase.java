package database;

/** SKELETON: a later issue fills this. */
public interface UserDatabase {
    boolean isSignedIn();

    void signIn(AuthCallback callback);

    String getUserId();
}
