package org.sil.app.lib.common.analytics;

/** SKELETON: a later issue fills this. */
public class Analytics {
    public void trackRegisterUser(AnalyticsEventRegisterUser event) {
    }

    public void trackAddUser(AnalyticsEventAddUser event) {
    }
}
