/*
 * Final SingletonBase subclass that exposes one shared instance through the static INSTANCE field.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class BluetoothInfoCollector extends SingletonBase {
    public static final BluetoothInfoCollector INSTANCE = new BluetoothInfoCollector();

}
