package core;

import android.content.Context;
import org.sil.app.lib.common.analytics.Analytics;
import users.Services;

/** SKELETON: a later issue fills this. */
public class AppContainer {
    public AppContainer(Context context) {
    }

    public AccessSettings getAccessSettings() {
        return new AccessSettings();
    }

    public DatabaseClient getUserDatabase() {
        return new DatabaseClient();
    }

    public Analytics getAnalytics() {
        return new Analytics();
    }

    public Services getServices() {
        return new Services();
    }
}
