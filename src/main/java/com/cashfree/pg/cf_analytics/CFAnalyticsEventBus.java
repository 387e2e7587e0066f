/*
 * Buffers published analytics events and hands them to a subscriber held through a WeakReference.
 * publish appends to a buffer capped at 25 entries, dropping the oldest, and then flushes if a
 * live subscriber exists. setSubscriber flushes too, so events published before subscription are
 * replayed in publish order. Once the subscriber is garbage-collected, deliveries stop and events
 * accumulate again.
 */
package com.cashfree.pg.cf_analytics;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

class CFAnalyticsEventBus {
    /**
     * Pairs an event name with its parameter map. A null map is replaced by an empty one, so
     * subscribers never receive null.
     */
    public static class CFAnalyticsEBEvent {
        String event;
        Map<String, String> jsonStr;

        public CFAnalyticsEBEvent(String event, Map<String, String> jsonStr) {
            this.event = event;
            if (jsonStr != null) {
                this.jsonStr = jsonStr;
            } else {
                this.jsonStr = Collections.emptyMap();
            }
        }
    }

    /**
     * Starts as an empty reference, so events are only buffered until setSubscriber is called.
     */
    private WeakReference<CFEventsSubscriber> subscriber = new WeakReference<>(null);
    private final ArrayList<CFAnalyticsEBEvent> eventBuffer = new ArrayList<>();

    public CFAnalyticsEventBus() {
    }

    /**
     * Delivers every buffered event and then clears the buffer. If the subscriber is collected
     * partway through, the remaining events are skipped but are still cleared.
     */
    private void checkAndTriggerCallbacks() {
        if (subscriber.get() != null && eventBuffer.size() > 0) {
            for (CFAnalyticsEBEvent buffer : eventBuffer) {
                if (subscriber.get() != null) {
                    subscriber.get().receivedEvent(buffer.event, buffer.jsonStr);
                }
            }
            eventBuffer.clear();
        }
    }

    public void publish(final @NonNull String event, final Map<String, String> jsonObject) {
        // Drop the oldest buffered event once the buffer is full
        if (eventBuffer.size() > 24) {
            eventBuffer.remove(0);
        }
        eventBuffer.add(new CFAnalyticsEBEvent(event, jsonObject));
        checkAndTriggerCallbacks();
    }

    /**
     * Replacing the reference immediately flushes anything buffered to the new subscriber.
     */
    public void setSubscriber(final WeakReference<CFEventsSubscriber> subscriber) {
        this.subscriber = subscriber;
        checkAndTriggerCallbacks();
    }

}
