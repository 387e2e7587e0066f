/*
 * Publishes one shared StorageVolumeProbe instance, adding nothing to FeatureFlags.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class StorageVolumeProbe extends FeatureFlags {
    public static final StorageVolumeProbe INSTANCE = new StorageVolumeProbe();
}
