/*
 * Publishes one shared CameraFeatureProbe2 instance, adding nothing to FeatureFlags.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class CameraFeatureProbe2 extends FeatureFlags {
    public static final CameraFeatureProbe2 INSTANCE = new CameraFeatureProbe2();
}
