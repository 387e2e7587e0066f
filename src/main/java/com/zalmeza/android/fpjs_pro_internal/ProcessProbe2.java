/*
 * Publishes one shared ProcessProbe2 instance, adding nothing to FeatureFlags.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class ProcessProbe2 extends FeatureFlags {
    public static final ProcessProbe2 INSTANCE = new ProcessProbe2();
}
