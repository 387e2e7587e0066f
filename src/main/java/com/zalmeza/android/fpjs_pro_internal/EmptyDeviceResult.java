/*
 * A shared DeviceResult instance that carries no state beyond its base type.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class EmptyDeviceResult extends DeviceResult {
    public static final EmptyDeviceResult INSTANCE = new EmptyDeviceResult();
}
