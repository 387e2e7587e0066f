/*
 * Final SingletonBase subclass that publishes one shared instance through the static INSTANCE
 * field.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class SensorListCollector extends SingletonBase {
    public static final SensorListCollector INSTANCE = new SensorListCollector();

}
