/*
 * Final SingletonBase subclass that keeps a shared instance in the public static INSTANCE field.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class BatteryInfoCollector extends SingletonBase {
    public static final BatteryInfoCollector INSTANCE = new BatteryInfoCollector();

}
