/*
 * Publishes one shared DisplayCutoutProbe instance, adding nothing to FeatureFlags.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class DisplayCutoutProbe extends FeatureFlags {
    public static final DisplayCutoutProbe INSTANCE = new DisplayCutoutProbe();
}
