/*
 * Publishes one shared SensorListProbe2 instance, adding nothing to FeatureFlags.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class SensorListProbe2 extends FeatureFlags {
    public static final SensorListProbe2 INSTANCE = new SensorListProbe2();
}
