/*
 * Final SingletonBase subclass that publishes one shared instance through the static INSTANCE
 * field.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class TouchInfoCollector extends SingletonBase {
    public static final TouchInfoCollector INSTANCE = new TouchInfoCollector();

}
