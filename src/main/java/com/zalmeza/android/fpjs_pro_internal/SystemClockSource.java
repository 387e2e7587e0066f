/*
 * A shared SystemClockSource instance, a TimeSource with no added members.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class SystemClockSource extends TimeSource {
    public static final SystemClockSource INSTANCE = new SystemClockSource();
}
