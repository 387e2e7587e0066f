package com.zalmeza.android.fpjs_pro_internal;

public abstract class IntCollector {

    public final int value;

    /**
     * The value is stored as given.
     */
    public IntCollector(int value) {
        this.value = value;
    }
}
