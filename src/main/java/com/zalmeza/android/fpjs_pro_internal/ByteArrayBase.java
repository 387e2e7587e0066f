package com.zalmeza.android.fpjs_pro_internal;

public abstract class ByteArrayBase {

    public final byte[] bytes;

    /**
     * The array is stored as given, not copied.
     */
    public ByteArrayBase(byte[] bytes) {
        this.bytes = bytes;
    }
}
