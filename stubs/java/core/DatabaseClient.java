package core;

import database.AuthCallback;
import database.UserDatabase;
import users.UserRecord;

/** SKELETON: a later issue fills this. */
public class DatabaseClient implements UserDatabase {
    public boolean isSignedIn() {
        return false;
    }

    public void signIn(AuthCallback callback) {
    }

    public String getUserId() {
        return "";
    }

    public void addUser(String databaseName, UserRecord user, AuthCallback callback) {
    }
}
