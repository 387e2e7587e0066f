/*
 * Publishes one shared StorageProbe2 instance, adding nothing to FeatureFlags.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class StorageProbe2 extends FeatureFlags {
    public static final StorageProbe2 INSTANCE = new StorageProbe2();
}
