/*
 * FeatureFlags subtype with two separate shared instances, instance and INSTANCE, that are
 * distinct objects.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class WindowProbe extends FeatureFlags {

    public static final WindowProbe instance = new WindowProbe();

    public static final WindowProbe INSTANCE = new WindowProbe();
}
