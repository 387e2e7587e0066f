/*
 * Publishes one shared CameraProbe2 instance, adding nothing to FeatureFlags.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class CameraProbe2 extends FeatureFlags {
    public static final CameraProbe2 INSTANCE = new CameraProbe2();
}
