/*
 * An immutable holder for one long value, millis, set only in the constructor.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class Timestamp {
    public final long millis;

    public Timestamp(long millis) {
        this.millis = millis;
    }
}
