/*
 * Final ProxyBase subclass that exposes one shared instance through its static INSTANCE field.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class ProxyCollector extends ProxyBase {
    public static final ProxyCollector INSTANCE = new ProxyCollector();

}
