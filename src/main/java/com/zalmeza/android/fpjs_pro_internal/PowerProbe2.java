/*
 * Publishes one shared PowerProbe2 instance, adding nothing to FeatureFlags.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class PowerProbe2 extends FeatureFlags {
    public static final PowerProbe2 INSTANCE = new PowerProbe2();
}
