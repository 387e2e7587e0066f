/*
 * Publishes one shared TouchProbe2 instance, adding nothing to FeatureFlags.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class TouchProbe2 extends FeatureFlags {
    public static final TouchProbe2 INSTANCE = new TouchProbe2();
}
