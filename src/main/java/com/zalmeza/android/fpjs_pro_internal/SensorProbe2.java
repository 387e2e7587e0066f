/*
 * Publishes one shared SensorProbe2 instance, adding nothing to FeatureFlags.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class SensorProbe2 extends FeatureFlags {
    public static final SensorProbe2 INSTANCE = new SensorProbe2();
}
