/*
 * The constructor creates the access settings, user database client, analytics and services once,
 * and the getters always return those same instances.
 */
package core;

import android.content.Context;

import org.sil.app.lib.common.analytics.Analytics;

import app.main.AppState;
import users.Services;

/** The app's shared services, made once for the application. */
public class AppContainer {
    private final AccessSettings accessSettings;
    private final DatabaseClient userDatabase = new DatabaseClient();
    private final Analytics analytics = new Analytics();
    private final Services services;

    public AppContainer(Context context) {
        // The stored users live in the private preferences file "users", which AccessSettings
        // reads and writes as a JSON array.
        accessSettings = new AccessSettings(context.getSharedPreferences("users", Context.MODE_PRIVATE));
        // The context is cast to AppState, so passing any context that is not an AppState throws a
        // ClassCastException here.
        services = new Services((AppState) context);
    }

    public AccessSettings getAccessSettings() {
        return accessSettings;
    }

    public DatabaseClient getUserDatabase() {
        return userDatabase;
    }

    public Analytics getAnalytics() {
        return analytics;
    }

    public Services getServices() {
        return services;
    }
}
