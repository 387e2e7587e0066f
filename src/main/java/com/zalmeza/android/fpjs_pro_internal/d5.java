/*
 * Final subclass of v0, with one shared instance kept in b.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class d5 extends v0 {
    public static final d5 b = new d5();
}
