/*
 * Final SingletonBase subclass that keeps one shared instance in the public static INSTANCE field.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class DeviceInfoCollector2 extends SingletonBase {
    public static final DeviceInfoCollector2 INSTANCE = new DeviceInfoCollector2();
}
