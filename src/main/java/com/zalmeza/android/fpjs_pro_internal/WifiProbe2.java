/*
 * Publishes one shared WifiProbe2 instance, adding nothing to ValueProbeBase.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class WifiProbe2 extends ValueProbeBase {
    public static final WifiProbe2 INSTANCE = new WifiProbe2();
}
