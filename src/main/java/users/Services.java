package users;

import android.content.Context;
import device.ConnectionChecker;

/** SKELETON: a later issue fills this. */
public class Services {
    public UsersService getUsers() {
        return new UsersService();
    }

    public void checkInternetConnection(Context context, ConnectionChecker.Callback callback) {
    }
}
