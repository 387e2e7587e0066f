/*
 * Final BaseSource subclass that exposes one shared instance through its static INSTANCE field.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class ThermalCollector extends BaseSource {
    public static final ThermalCollector INSTANCE = new ThermalCollector();

}
