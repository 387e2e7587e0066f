/*
 * Subclass of J, with a shared instance b built from the value 1.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class a3 extends J {
    public static final a3 b = new a3(1);

    public a3(int i) {
        super(i);
    }
}
