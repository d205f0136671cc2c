package org.sil.app.lib.common.analytics;

/** Stands in for the analytics event of an admin adding a user. */
public class AnalyticsEventAddUser extends AnalyticsEvent {
}
