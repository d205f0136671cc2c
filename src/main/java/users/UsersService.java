package users;

/** SKELETON: a later issue fills this. */
public class UsersService {
    public String getUserListUrl(UserQuery query) {
        return "";
    }

    public String getUsersCsv(UserQuery query) {
        return "";
    }

    public String getAccessCodeUrl(String code) {
        return "";
    }

    public String getRegisterUrl(UserRecord user) {
        return "";
    }

    public String getAddUserUrl() {
        return "";
    }
}
