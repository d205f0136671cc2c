package org.sil.app.lib.common.analytics;

/** Stands in for the analytics event of a user registering. */
public class AnalyticsEventRegisterUser extends AnalyticsEvent {
}
