/*
 * Final subclass of v0, with one shared instance kept in b.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class d6 extends v0 {
    public static final d6 b = new d6();
}
