/*
 * Wraps a byte array payload, keeping the given array reference as is.
 */
package com.zalmeza.android.fpjs_pro_internal;

public class BytesHolder {

    public final byte[] payload;

    public BytesHolder(byte[] payload) {
        this.payload = payload;
    }
}
