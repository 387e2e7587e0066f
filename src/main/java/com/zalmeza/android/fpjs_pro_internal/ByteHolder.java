/*
 * Stores the given array reference without copying it, so later writes to that array show here.
 */
package com.zalmeza.android.fpjs_pro_internal;

public class ByteHolder {

    public final byte[] bytes;

    public ByteHolder(byte[] bytes) {
        this.bytes = bytes;
    }
}
