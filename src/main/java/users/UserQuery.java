package users;

import java.util.List;

/** The users that the users list and its export show. */
public class UserQuery {
    private final List<UserRecord> users;

    public UserQuery(List<UserRecord> users) {
        this.users = users;
    }

    public List<UserRecord> getUsers() {
        return users;
    }
}
