/*
 * Abstract subclass that passes its byte array straight to ByteArrayBase without adding behavior.
 */
package com.zalmeza.android.fpjs_pro_internal;

public abstract class ByteArrayWrapper extends ByteArrayBase {

    public ByteArrayWrapper(byte[] bytes) {
        super(bytes);
    }
}
