/*
 * Publishes one shared NetworkProbe2 instance, adding nothing to FeatureFlags.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class NetworkProbe2 extends FeatureFlags {
    public static final NetworkProbe2 INSTANCE = new NetworkProbe2();
}
