package org.sil.app.lib.common.analytics;

/** SKELETON: a later issue fills this. */
public class AnalyticsEventAddUser {
    public AnalyticsEventAddUser withAttribute(String name, String value) {
        return this;
    }
}
