package core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import database.AuthCallback;
import database.UserDatabase;
import users.UserRecord;

/** Stands in for the remote user database and its sign-in: users are kept in memory by database name. */
public class DatabaseClient implements UserDatabase {
    private final Map<String, List<UserRecord>> databases = new HashMap<>();
    private String userId;

    public boolean isSignedIn() {
        return userId != null;
    }

    /** Signs in anonymously with a new user id. */
    public void signIn(AuthCallback callback) {
        userId = UUID.randomUUID().toString();
        callback.onSuccess();
    }

    public String getUserId() {
        return userId;
    }

    public void addUser(String databaseName, UserRecord user, AuthCallback callback) {
        getUsers(databaseName).add(user);
        callback.onSuccess();
    }

    /** The users added to the named database. */
    public List<UserRecord> getUsers(String databaseName) {
        List<UserRecord> users = databases.get(databaseName);
        if (users == null) {
            users = new ArrayList<>();
            databases.put(databaseName, users);
        }
        return users;
    }
}
