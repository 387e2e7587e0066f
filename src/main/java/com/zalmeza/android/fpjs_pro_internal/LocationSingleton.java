/*
 * Plain final class whose only declared member is its shared INSTANCE.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class LocationSingleton {
    public static final LocationSingleton INSTANCE = new LocationSingleton();
}
