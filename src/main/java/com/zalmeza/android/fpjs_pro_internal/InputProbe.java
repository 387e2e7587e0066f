/*
 * Publishes one shared InputProbe instance, adding nothing to FeatureFlags.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class InputProbe extends FeatureFlags {
    public static final InputProbe INSTANCE = new InputProbe();
}
