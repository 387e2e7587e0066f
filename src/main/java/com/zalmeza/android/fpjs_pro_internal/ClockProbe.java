/*
 * Publishes one shared ClockProbe instance, adding nothing to FeatureFlags.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class ClockProbe extends FeatureFlags {
    public static final ClockProbe INSTANCE = new ClockProbe();
}
