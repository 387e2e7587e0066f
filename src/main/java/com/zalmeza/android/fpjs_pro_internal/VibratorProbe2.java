/*
 * Publishes one shared VibratorProbe2 instance, adding nothing to FeatureFlags.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class VibratorProbe2 extends FeatureFlags {
    public static final VibratorProbe2 INSTANCE = new VibratorProbe2();
}
