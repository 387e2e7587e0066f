/*
 * An immutable pair of a byte array and a boolean. The array reference is stored as given, without
 * a copy.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class EncryptedPayload {
    public final byte[] bytes;
    public final boolean flag;

    public EncryptedPayload(byte[] bytes, boolean flag) {
        this.bytes = bytes;
        this.flag = flag;
    }
}
