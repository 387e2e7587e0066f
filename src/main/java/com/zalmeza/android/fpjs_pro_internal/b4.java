package com.zalmeza.android.fpjs_pro_internal;

public final class b4 extends v0 {
    public static final b4 b = new b4();
}
