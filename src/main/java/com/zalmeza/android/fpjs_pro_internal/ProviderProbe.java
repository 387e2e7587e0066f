/*
 * Publishes one shared ProviderProbe instance, adding nothing to FeatureFlags.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class ProviderProbe extends FeatureFlags {
    public static final ProviderProbe INSTANCE = new ProviderProbe();
}
