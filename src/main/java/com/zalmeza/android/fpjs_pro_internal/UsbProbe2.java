/*
 * Publishes one shared UsbProbe2 instance, adding nothing to FeatureFlags.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class UsbProbe2 extends FeatureFlags {
    public static final UsbProbe2 INSTANCE = new UsbProbe2();
}
