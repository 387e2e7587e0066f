/*
 * Pairs a provider name with a long value; LocationCollector fills the long value from
 * LocationAgeTask.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class TimedLocation {
    public final String name;
    public final long timestamp;

    public TimedLocation(String name, long timestamp) {
        this.name = name;
        this.timestamp = timestamp;
    }
}
