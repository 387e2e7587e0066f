package com.zalmeza.android.fpjs_pro_internal;

public final class KeyboardProbe2 extends FeatureFlags {
    /**
     * Single shared instance; adds no members beyond FeatureFlags.
     */
    public static final KeyboardProbe2 INSTANCE = new KeyboardProbe2();
}
