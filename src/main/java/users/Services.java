package users;

import android.content.Context;

import app.main.AppState;
import app.main.AppUtils;
import device.ConnectionChecker;

/** The services of the users screens: their pages and the connection check. */
public class Services {
    private final UsersService users;

    public Services(AppState app) {
        users = new UsersService(app);
    }

    public UsersService getUsers() {
        return users;
    }

    public void checkInternetConnection(Context context, ConnectionChecker.Callback callback) {
        callback.onResult(AppUtils.isConnected(context));
    }
}
