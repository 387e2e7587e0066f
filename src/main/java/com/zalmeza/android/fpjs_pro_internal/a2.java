/*
 * Final subclass of v0, with one shared instance kept in b.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class a2 extends v0 {
    public static final a2 b = new a2();
}
