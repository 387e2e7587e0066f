/*
 * A JsonField that passes the caller's key through unchanged to the base constructor.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class StringJsonField extends JsonField {
    public StringJsonField(String key, Object value, FieldType valueType) {
        super(key, value, valueType);
    }
}
