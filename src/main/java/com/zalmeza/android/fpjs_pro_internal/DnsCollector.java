/*
 * Final CounterBase subclass that exposes one shared instance through its static INSTANCE field.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class DnsCollector extends CounterBase {
    public static final DnsCollector INSTANCE = new DnsCollector();

}
