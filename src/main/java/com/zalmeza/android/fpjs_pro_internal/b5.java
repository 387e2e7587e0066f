/*
 * Pairs a key and a value with an int type. toString prints "key, value" when the type is 1 and
 * uses Object.toString otherwise.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class b5 {
    public final int a;
    public final Object b;
    public final Object c;

    public b5(Object key, Object value, int type) {
        this.a = type;
        this.b = key;
        this.c = value;
    }

    @Override
    public final String toString() {
        switch (this.a) {
            case 1:
                // Both fields must be Strings when the type is 1, or the cast throws
                // ClassCastException.
                return ((String) this.b) + ", " + ((String) this.c);
            default:
                return super.toString();
        }
    }
}
