/*
 * Publishes one shared MediaProbe instance, adding nothing to FeatureFlags.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class MediaProbe extends FeatureFlags {
    public static final MediaProbe INSTANCE = new MediaProbe();
}
