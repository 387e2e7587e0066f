/*
 * Publishes one shared SystemProbe instance; all of its behavior comes from Probe.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class SystemProbe extends Probe {
    public static final SystemProbe INSTANCE = new SystemProbe();
}
