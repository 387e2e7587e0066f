/*
 * Final subclass of h5, with one shared instance kept in field a.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class X4 extends h5 {
    public static final X4 a = new X4();
}
