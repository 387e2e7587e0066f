/*
 * Abstract base holding an immutable key and value string pair that subclasses tag by their own
 * type.
 */
package com.zalmeza.android.fpjs_pro;

public abstract class KeyValue {
    public final String key;
    public final String value;

    public KeyValue(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
