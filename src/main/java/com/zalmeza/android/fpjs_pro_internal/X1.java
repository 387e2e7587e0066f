/*
 * Final subclass of C2, with one shared instance kept in field a.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class X1 extends C2 {
    public static final X1 a = new X1();
}
