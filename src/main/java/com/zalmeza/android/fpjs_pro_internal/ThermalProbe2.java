/*
 * Publishes one shared ThermalProbe2 instance, adding nothing to FeatureFlags.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class ThermalProbe2 extends FeatureFlags {
    public static final ThermalProbe2 INSTANCE = new ThermalProbe2();
}
