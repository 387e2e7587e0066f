/*
 * Publishes one shared LocationProbe instance, adding nothing to FeatureFlags.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class LocationProbe extends FeatureFlags {
    public static final LocationProbe INSTANCE = new LocationProbe();
}
