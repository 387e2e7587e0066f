/*
 * Publishes one shared BatteryProbe2 instance, adding nothing to FeatureFlags.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class BatteryProbe2 extends FeatureFlags {
    public static final BatteryProbe2 INSTANCE = new BatteryProbe2();
}
