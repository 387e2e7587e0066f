/*
 * Final SchedulerBase subclass that exposes one shared instance through its static INSTANCE field.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class VpnCollector extends SchedulerBase {
    public static final VpnCollector INSTANCE = new VpnCollector();

}
