/*
 * Compares a stored epoch-millisecond timestamp with the current clock.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class TimestampOffset {

    public Long timestamp;

    public TimestampOffset(Long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Returns the timestamp minus now, or null when no timestamp is set; a timestamp 2000 ms ahead
     * gives about 2000.
     */
    public final Long timeDelta() {
        Number value = this.timestamp;
        if (value != null) {
            long timestampValue = value.longValue();
            Number currentTimestamp = System.currentTimeMillis();
            if (currentTimestamp != null) {
                long currentValue = currentTimestamp.longValue();
                return timestampValue - currentValue;
            }
        }

        return null;
    }

    /**
     * True only when the timestamp is set and already lies in the past.
     */
    public final boolean hasNegativeDelta() {
        Number delta = this.timeDelta();
        return delta != null && delta.longValue() < 0L;
    }
}
