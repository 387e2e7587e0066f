/*
 * Subclass of y1, with a shared instance b holding the value -3.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class c1 extends y1 {
    public static final c1 b = new c1(-3);

    public c1(int value) {
        super(value);
    }
}
