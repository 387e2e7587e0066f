/*
 * Final SingletonBase subclass that exposes one shared instance through its static INSTANCE field.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class SystemPropertyCollector extends SingletonBase {
    public static final SystemPropertyCollector INSTANCE = new SystemPropertyCollector();

}
