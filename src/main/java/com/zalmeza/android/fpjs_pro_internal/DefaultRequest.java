/*
 * Builds a JsonField from text and an error code. The key can be MapValuePool's key, a probe key
 * chosen by a mode number, or a key the caller passes in.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class DefaultRequest extends JsonField {
    public DefaultRequest(String str, ErrorCode errorCode) {
        super(MapValuePool.INSTANCE.getKey(), str, errorCode);
    }

    public DefaultRequest(String str, ErrorCode errorCode, int i) {
        // Only mode 2 selects ProcessProbe's key. Any other value, such as 0 or 1, selects
        // PlatformProbe's key.
        super(i != 2 ? PlatformProbe.INSTANCE.getKey() : ProcessProbe.INSTANCE.getKey(), str, errorCode);
    }

    public DefaultRequest(String str, Object obj, ErrorCode errorCode) {
        super(str, obj, errorCode);
    }
}
