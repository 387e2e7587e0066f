/*
 * FeatureFlags subtype with two separate shared instances, instance and INSTANCE, that are
 * distinct objects.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class KeyboardProbe2 extends FeatureFlags {

    public static final KeyboardProbe2 instance = new KeyboardProbe2();

    public static final KeyboardProbe2 INSTANCE = new KeyboardProbe2();
}
