/*
 * Final subclass of v0, with one shared instance kept in b.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class c0 extends v0 {
    public static final c0 b = new c0();
}
