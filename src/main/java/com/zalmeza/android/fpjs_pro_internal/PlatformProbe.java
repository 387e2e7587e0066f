/*
 * Publishes one shared PlatformProbe instance, adding nothing to FeatureFlags.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class PlatformProbe extends FeatureFlags {
    public static final PlatformProbe INSTANCE = new PlatformProbe();
}
