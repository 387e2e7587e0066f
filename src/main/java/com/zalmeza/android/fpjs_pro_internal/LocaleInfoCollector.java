/*
 * Final SingletonBase subclass that exposes one shared instance through its static INSTANCE field.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class LocaleInfoCollector extends SingletonBase {
    public static final LocaleInfoCollector INSTANCE = new LocaleInfoCollector();

}
