package com.zalmeza.android.fpjs_pro_internal;

public final class X2 extends v0 {
    public static final X2 b = new X2();
}
