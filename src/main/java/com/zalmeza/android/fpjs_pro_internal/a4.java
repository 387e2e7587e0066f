/*
 * Final subclass of v0, with one shared instance kept in b.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class a4 extends v0 {
    public static final a4 b = new a4();
}
