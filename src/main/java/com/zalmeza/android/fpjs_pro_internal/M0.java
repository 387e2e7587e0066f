/*
 * Declares a subclass of y1 whose shared instance b passes -1 to y1's constructor.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class M0 extends y1 {
    public static final M0 b = new M0(-1);

    public M0(int value) {
        super(value);
    }
}
