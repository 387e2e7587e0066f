package com.zalmeza.android.fpjs_pro_internal;

public abstract class BinaryData {

    public final byte[] data;

    /**
     * The array is stored as given, not copied.
     */
    public BinaryData(byte[] data) {
        this.data = data;
    }
}
