package com.zalmeza.android.fpjs_pro_internal;

public abstract class IntPairBase {

    public final int first;
    public final int second;

    /**
     * Both values are stored as given.
     */
    public IntPairBase(int first, int second) {
        this.first = first;
        this.second = second;
    }
}
