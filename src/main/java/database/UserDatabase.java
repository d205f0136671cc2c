package database;

/** The remote user database: its sign-in and the id of the user signed in. */
public interface UserDatabase {
    boolean isSignedIn();

    void signIn(AuthCallback callback);

    String getUserId();
}
