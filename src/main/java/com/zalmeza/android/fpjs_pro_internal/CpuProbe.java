/*
 * Publishes one shared CpuProbe instance, adding nothing to FeatureFlags.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class CpuProbe extends FeatureFlags {
    public static final CpuProbe INSTANCE = new CpuProbe();
}
