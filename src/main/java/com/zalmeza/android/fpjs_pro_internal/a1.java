/*
 * Final subclass of v0, with one shared instance kept in b.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class a1 extends v0 {
    public static final a1 b = new a1();
}
