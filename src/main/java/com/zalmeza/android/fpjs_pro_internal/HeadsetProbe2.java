/*
 * Publishes one shared HeadsetProbe2 instance, adding nothing to FeatureFlags.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class HeadsetProbe2 extends FeatureFlags {
    public static final HeadsetProbe2 INSTANCE = new HeadsetProbe2();
}
