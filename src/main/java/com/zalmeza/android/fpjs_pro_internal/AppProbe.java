/*
 * Publishes one shared AppProbe instance; all of its behavior comes from Probe.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class AppProbe extends Probe {
    public static final AppProbe INSTANCE = new AppProbe();
}
