/*
 * Holds the app-wide objects that the activity and pages share. Each is created on first request
 * and then reused, except getFeedStorage, which builds a new wrapper on every call.
 * getProjectConfig loads the configuration once and stores it through setProjectConfig, so the
 * localizer gets the same config the app holds. A resumed-activity counter gives the foreground
 * state. Two request-code slots keep the last granted and denied permission results until a reader
 * clears them, and -1 marks a slot as empty.
 */
package app.main;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import A0.InterstitialAds;
import B0.BillingManager;
import Q0.ProjectConfig;
import app.MainActivity;
import core.AppContainer;
import i1.FeedStorage;
import i1.Localizer;

/**
 * The application: the configuration, the preferences shared by the activity and the pages, the
 * foreground state and permission results that arrive in the background.
 */
public class AppState extends Application {
    private ProjectConfig projectConfig;
    private SharedPreferences preferences;
    private UsageTracker usageTracker;
    private DeviceRegistry deviceRegistry;
    private BillingManager billingManager;
    private InterstitialAds interstitialAds;
    private AppContainer appContainer;
    /**
     * Counts activities between onActivityResumed and onActivityPaused; onActivityPaused clamps it
     * so it never drops below zero.
     */
    private int resumedActivities;
    /**
     * -1 means no result is stored; any non-negative request code counts as stored, including 0.
     */
    private int grantedPermission = -1;
    private int deniedPermission = -1;

    public ProjectConfig getProjectConfig() {
        if (projectConfig == null) {
            // Goes through the setter instead of assigning the field, so the localizer receives
            // the loaded config as well.
            setProjectConfig(ProjectConfig.load(this));
        }
        return projectConfig;
    }

    /** Tests hand the app another configuration here, before the activity starts. */
    public void setProjectConfig(ProjectConfig config) {
        projectConfig = config;
        // The localizer is updated on every assignment; setting only the field would leave the
        // localizer without this config.
        Localizer.INSTANCE.setConfig(config);
    }

    public SharedPreferences getPreferences() {
        if (preferences == null) {
            // A private preferences file named "app"; the usage tracker and every feed storage
            // wrap this same instance.
            preferences = getSharedPreferences("app", Context.MODE_PRIVATE);
        }
        return preferences;
    }

    public UsageTracker getUsageTracker() {
        if (usageTracker == null) {
            usageTracker = new UsageTracker(getPreferences());
        }
        return usageTracker;
    }

    public DeviceRegistry getDeviceRegistry() {
        if (deviceRegistry == null) {
            deviceRegistry = new DeviceRegistry(this);
        }
        return deviceRegistry;
    }

    public Class findActivityClass(String name) {
        // Only "ImageViewer" maps to a class; any other name, including null, yields null.
        return "ImageViewer".equals(name) ? ImageViewerActivity.class : null;
    }

    public Class getMainActivityClass() {
        return MainActivity.class;
    }

    public Class getHomeActivityClass() {
        return MainActivity.class;
    }

    public BillingManager getBillingManager() {
        if (billingManager == null) {
            billingManager = new BillingManager();
        }
        return billingManager;
    }

    public FeedStorage getFeedStorage() {
        // Not cached: each call wraps the shared preferences in a new FeedStorage.
        return new FeedStorage(getPreferences());
    }

    public InterstitialAds getInterstitialAds() {
        if (interstitialAds == null) {
            interstitialAds = new InterstitialAds();
        }
        return interstitialAds;
    }

    public AppContainer getAppContainer() {
        if (appContainer == null) {
            appContainer = new AppContainer(this);
        }
        return appContainer;
    }

    public boolean isInForeground() {
        return resumedActivities > 0;
    }

    public void onActivityResumed() {
        resumedActivities++;
    }

    public void onActivityPaused() {
        // The clamp stops an unmatched pause from leaving a negative count. Without it, pause then
        // resume would give 0 and read as background; with it, the count is 1.
        resumedActivities = Math.max(0, resumedActivities - 1);
    }

    public void storeGrantedPermission(int requestCode) {
        grantedPermission = requestCode;
    }

    public boolean hasGrantedPermission() {
        // Negative codes read as absent, matching the -1 that clearGrantedPermission writes.
        return grantedPermission >= 0;
    }

    public int getGrantedPermission() {
        return grantedPermission;
    }

    public void clearGrantedPermission() {
        grantedPermission = -1;
    }

    public void storeDeniedPermission(int requestCode) {
        deniedPermission = requestCode;
    }

    public boolean hasDeniedPermission() {
        return deniedPermission >= 0;
    }

    public int getDeniedPermission() {
        return deniedPermission;
    }

    public void clearDeniedPermission() {
        deniedPermission = -1;
    }
}
