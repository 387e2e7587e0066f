/*
 * Final SingletonBase subclass that publishes one shared instance through the static INSTANCE
 * field.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class CameraInfoCollector extends SingletonBase {
    public static final CameraInfoCollector INSTANCE = new CameraInfoCollector();

}
