/*
 * Final CounterBase subclass that exposes one shared instance through its static INSTANCE field.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class HostsCollector extends CounterBase {
    public static final HostsCollector INSTANCE = new HostsCollector();

}
