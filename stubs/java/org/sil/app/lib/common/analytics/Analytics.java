package org.sil.app.lib.common.analytics;

import java.util.ArrayList;
import java.util.List;

/** Stands in for the analytics tracker: it records the events tracked, in order. */
public class Analytics {
    private final List<AnalyticsEvent> events = new ArrayList<>();

    public void trackRegisterUser(AnalyticsEventRegisterUser event) {
        events.add(event);
    }

    public void trackAddUser(AnalyticsEventAddUser event) {
        events.add(event);
    }

    public List<AnalyticsEvent> getEvents() {
        return events;
    }
}
