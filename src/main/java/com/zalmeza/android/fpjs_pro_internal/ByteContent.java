/*
 * Pairs a byte array with a boolean flag, keeping the given array reference as is.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class ByteContent {
    public final byte[] bytes;
    public final boolean flag;

    public ByteContent(byte[] bytes, boolean flag) {
        this.bytes = bytes;
        this.flag = flag;
    }
}
