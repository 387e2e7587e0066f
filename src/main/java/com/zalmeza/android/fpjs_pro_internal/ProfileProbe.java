/*
 * Publishes one shared ProfileProbe instance, adding nothing to FeatureFlags.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class ProfileProbe extends FeatureFlags {
    public static final ProfileProbe INSTANCE = new ProfileProbe();
}
