/*
 * Final subclass of v0, with one shared instance kept in b.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class d3 extends v0 {
    public static final d3 b = new d3();
}
