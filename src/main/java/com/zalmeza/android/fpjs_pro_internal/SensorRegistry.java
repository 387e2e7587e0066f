/*
 * A shared instance of a class that has no fields or methods.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class SensorRegistry {
    public static final SensorRegistry INSTANCE = new SensorRegistry();
}
