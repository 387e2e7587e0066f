/*
 * Final subclass of v0, with one shared instance kept in b.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class Z3 extends v0 {
    public static final Z3 b = new Z3();
}
