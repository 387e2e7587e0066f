/*
 * An abstract payload that passes its byte array directly to the BinaryData constructor.
 */
package com.zalmeza.android.fpjs_pro_internal;

public abstract class ByteArrayPayload extends BinaryData {
    public ByteArrayPayload(byte[] data) {
        super(data);
    }
}
