/*
 * Final SingletonBase subclass that exposes one shared instance through its static INSTANCE field.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class SensorInfoCollector extends SingletonBase {
    public static final SensorInfoCollector INSTANCE = new SensorInfoCollector();

}
