package com.zalmeza.android.fpjs_pro_internal;

public final class WindowProbe extends FeatureFlags {

    public static final WindowProbe instance = new WindowProbe();
}
