/*
 * Publishes one shared MemoryProbe2 instance, adding nothing to FeatureFlags.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class MemoryProbe2 extends FeatureFlags {
    public static final MemoryProbe2 INSTANCE = new MemoryProbe2();
}
