/*
 * Final SingletonBase subclass that keeps one shared instance in the public static INSTANCE field.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class KeyboardInfoCollector extends SingletonBase {
    public static final KeyboardInfoCollector INSTANCE = new KeyboardInfoCollector();

}
