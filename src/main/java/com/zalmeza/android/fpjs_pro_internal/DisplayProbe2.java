/*
 * Publishes one shared DisplayProbe2 instance, adding nothing to FeatureFlags.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class DisplayProbe2 extends FeatureFlags {
    public static final DisplayProbe2 INSTANCE = new DisplayProbe2();
}
