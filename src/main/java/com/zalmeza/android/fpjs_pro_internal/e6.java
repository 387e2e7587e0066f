/*
 * Final subclass of v0, with one shared instance kept in b.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class e6 extends v0 {
    public static final e6 b = new e6();
}
