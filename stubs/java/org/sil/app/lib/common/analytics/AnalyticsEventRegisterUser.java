package org.sil.app.lib.common.analytics;

/** SKELETON: a later issue fills this. */
public class AnalyticsEventRegisterUser {
    public AnalyticsEventRegisterUser withAttribute(String name, String value) {
        return this;
    }
}
