/*
 * Final subclass of v0, with one shared instance kept in b.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class e3 extends v0 {
    public static final e3 b = new e3();
}
