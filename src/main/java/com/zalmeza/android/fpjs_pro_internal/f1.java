/*
 * Final subclass of v0, with one shared instance kept in b.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class f1 extends v0 {
    public static final f1 b = new f1();
}
