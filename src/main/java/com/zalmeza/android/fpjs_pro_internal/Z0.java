/*
 * Final subclass of v0, with one shared instance kept in b.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class Z0 extends v0 {
    public static final Z0 b = new Z0();
}
