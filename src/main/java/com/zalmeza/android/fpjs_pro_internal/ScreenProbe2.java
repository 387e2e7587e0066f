/*
 * Publishes one shared ScreenProbe2 instance, adding nothing to FeatureFlags.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class ScreenProbe2 extends FeatureFlags {
    public static final ScreenProbe2 INSTANCE = new ScreenProbe2();
}
