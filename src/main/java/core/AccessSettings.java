package core;

import java.util.Date;
import users.UserQuery;
import users.UserRecord;

/** SKELETON: a later issue fills this. */
public class AccessSettings {
    public boolean isAdminSignedIn() {
        return false;
    }

    public String getAdminId() {
        return "";
    }

    public void addUser(UserRecord user, Date date) {
    }

    public UserQuery getUserQuery() {
        return new UserQuery();
    }
}
