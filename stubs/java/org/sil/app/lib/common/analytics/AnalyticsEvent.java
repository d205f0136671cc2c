package org.sil.app.lib.common.analytics;

import java.util.LinkedHashMap;
import java.util.Map;

/** Stands in for an analytics event: the attributes set on it. */
public class AnalyticsEvent {
    private final Map<String, String> attributes = new LinkedHashMap<>();

    public AnalyticsEvent withAttribute(String name, String value) {
        attributes.put(name, value);
        return this;
    }

    public String getAttribute(String name) {
        return attributes.get(name);
    }
}
