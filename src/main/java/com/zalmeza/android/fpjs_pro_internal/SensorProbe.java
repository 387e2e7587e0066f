/*
 * Converts an IntLongRecord to and from UTF-8 JSON text, using the two field names held in intKey
 * and longKey. The no-arg constructor takes those names from the IntValueKey and NetworkProbe2
 * singletons. Both methods catch any Throwable, wrap it with kotlin.k.a, and pass either that or
 * the value to androidx.camera.video.s.g to form the returned ProbeState.
 */
package com.zalmeza.android.fpjs_pro_internal;

import kotlin.Pair;
import kotlin.text.Charsets;

import org.json.JSONObject;

public final class SensorProbe {

    public final Object intKey;

    public final Object longKey;

    public SensorProbe() {
        this.intKey = IntValueKey.instance.value();
        this.longKey = NetworkProbe2.instance.value();
    }

    // Parses a record from its UTF-8 JSON form; failures are returned as a failed result
    public final ProbeState deserialize(byte[] bytes) {
        Object result;
        try {
            JSONObject json = new JSONObject(new String(bytes, Charsets.UTF_8));
            // getInt and getLong throw when a key is missing or its value cannot be read as a
            // number, which lands in the catch; the keys are cast to String, so a non-String key
            // fails here as well.
            result = new IntLongRecord(json.getInt((String) this.intKey), json.getLong((String) this.longKey));
        } catch (Throwable th) {
            result = kotlin.k.a(th);
        }
        return androidx.camera.video.s.g(result);
    }

    // Writes the record as UTF-8 JSON; failures are returned as a failed result
    public final ProbeState serialize(IntLongRecord record) {
        Object result;
        try {
            // The object gets both values under their keys, e.g. intValue 3 and longValue 7 yield
            // 3 under intKey and 7 under longKey, then the text is encoded as UTF-8 bytes.
            result = new JSONObject(kotlin.collections.I.f(new Pair[]{new Pair((String) this.longKey, Long.valueOf(record.longValue)), new Pair((String) this.intKey, Integer.valueOf(record.intValue))})).toString().getBytes(Charsets.UTF_8);
        } catch (Throwable th) {
            result = kotlin.k.a(th);
        }
        return androidx.camera.video.s.g(result);
    }

    /**
     * Lets callers choose the JSON field names; both must be Strings, since each method casts
     * them.
     */
    public SensorProbe(Object intKey, Object longKey) {
        this.intKey = intKey;
        this.longKey = longKey;
    }
}
