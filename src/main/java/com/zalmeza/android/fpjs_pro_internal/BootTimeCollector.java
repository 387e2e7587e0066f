/*
 * Final ResultBase subclass that exposes one shared instance through its static INSTANCE field.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class BootTimeCollector extends ResultBase {
    public static final BootTimeCollector INSTANCE = new BootTimeCollector();

}
