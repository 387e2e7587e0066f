/*
 * Final SingletonBase subclass that exposes one shared instance through its static INSTANCE field.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class WifiInfoCollector extends SingletonBase {
    public static final WifiInfoCollector INSTANCE = new WifiInfoCollector();

}
