/*
 * Publishes one shared DrmProbe2 instance, adding nothing to FeatureFlags.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class DrmProbe2 extends FeatureFlags {
    public static final DrmProbe2 INSTANCE = new DrmProbe2();
}
