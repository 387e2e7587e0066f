/*
 * Holds a key, a type tag, and a JSON-ready value produced by JSONObject.wrap.
 */
package com.zalmeza.android.fpjs_pro_internal;

import org.json.JSONObject;

public class JsonField {
    public final String key;
    public final Object jsonValue;
    public final FieldType valueType;

    public JsonField(String key, Object value, FieldType valueType) {
        this.key = key;
        this.valueType = valueType;
        Object wrap = JSONObject.wrap(value);
        // When wrap returns null, JSONObject.NULL is stored instead, so jsonValue is never a Java
        // null.
        this.jsonValue = wrap == null ? JSONObject.NULL : wrap;
    }
}
