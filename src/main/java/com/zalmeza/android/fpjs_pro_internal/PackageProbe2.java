/*
 * Publishes one shared PackageProbe2 instance, adding nothing to FeatureFlags.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class PackageProbe2 extends FeatureFlags {
    public static final PackageProbe2 INSTANCE = new PackageProbe2();
}
