package com.zalmeza.android.fpjs_pro_internal;

public abstract class y1 {

    public final int a;

    /**
     * The value is stored as given.
     */
    public y1(int value) {
        this.a = value;
    }
}
