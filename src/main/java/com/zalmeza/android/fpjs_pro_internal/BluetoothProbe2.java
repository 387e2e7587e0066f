/*
 * Publishes one shared BluetoothProbe2 instance, adding nothing to ValueProbeBase.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class BluetoothProbe2 extends ValueProbeBase {
    public static final BluetoothProbe2 INSTANCE = new BluetoothProbe2();
}
