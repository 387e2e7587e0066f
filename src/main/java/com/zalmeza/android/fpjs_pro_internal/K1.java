/*
 * Holds an unchanging pair made of a name string and a long time value.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class K1 {
    public final String a;
    public final long b;

    public K1(String name, long time) {
        this.a = name;
        this.b = time;
    }
}
