/*
 * Publishes one shared GpuProbe instance, adding nothing to FeatureFlags.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class GpuProbe extends FeatureFlags {
    public static final GpuProbe INSTANCE = new GpuProbe();
}
