/*
 * Publishes one shared TimeZoneProbe2 instance, adding nothing to FeatureFlags.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class TimeZoneProbe2 extends FeatureFlags {
    public static final TimeZoneProbe2 INSTANCE = new TimeZoneProbe2();
}
