/*
 * Publishes one shared DeviceProbe instance, adding nothing to DeviceProbeBase.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class DeviceProbe extends DeviceProbeBase {
    public static final DeviceProbe INSTANCE = new DeviceProbe();
}
