package com.zalmeza.android.fpjs_pro_internal;

import org.json.JSONObject;

/**
 * A named value with flags. c is never Java null, because it always holds a JSON-ready value.
 */
public class H1 {
    public final String a;
    public final y1 b;
    public final Object c;

    public H1(String name, Object value, y1 flags) {
        this.a = name;
        this.b = flags;
        // Values that JSON cannot wrap are stored as JSON null.
        Object wrapped = JSONObject.wrap(value);
        this.c = wrapped == null ? JSONObject.NULL : wrapped;
    }
}
