/*
 * Publishes one shared TelephonyProbe2 instance, adding nothing to FeatureFlags.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class TelephonyProbe2 extends FeatureFlags {
    public static final TelephonyProbe2 INSTANCE = new TelephonyProbe2();
}
