/*
 * A JsonField whose key, value and error code all come from the caller.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class KeyedRequest extends JsonField {
    public KeyedRequest(String key, Object value, ErrorCode errorCode) {
        super(key, value, errorCode);
    }
}
