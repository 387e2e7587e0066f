/*
 * Publishes one shared NfcProbe2 instance, adding nothing to FeatureFlags.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class NfcProbe2 extends FeatureFlags {
    public static final NfcProbe2 INSTANCE = new NfcProbe2();
}
