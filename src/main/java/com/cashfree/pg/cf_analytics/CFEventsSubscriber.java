package com.cashfree.pg.cf_analytics;

import java.util.Map;

/**
 * Receives the events CFAnalyticsEventBus delivers.
 */
public interface CFEventsSubscriber {
    void receivedEvent(String event, Map<String, String> properties);
}
