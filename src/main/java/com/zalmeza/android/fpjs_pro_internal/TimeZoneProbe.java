/*
 * A shared TimeZoneProbe instance, a ProbeOption that adds no fields or methods.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class TimeZoneProbe extends ProbeOption {
    public static final TimeZoneProbe INSTANCE = new TimeZoneProbe();
}
