package com.zalmeza.android.fpjs_pro_internal;

public final class b2 extends v0 {
    public static final b2 b = new b2();
}
