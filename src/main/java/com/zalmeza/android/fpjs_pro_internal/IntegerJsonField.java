/*
 * A JsonField whose key always comes from IntegerFieldKey.INSTANCE.value(), whatever the caller
 * passes.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class IntegerJsonField extends JsonField {
    public IntegerJsonField(Integer value, FieldType valueType) {
        super(IntegerFieldKey.INSTANCE.value(), value, valueType);
    }
}
