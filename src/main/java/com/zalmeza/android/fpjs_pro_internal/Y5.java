/*
 * Final subclass of v0, with one shared instance kept in b.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class Y5 extends v0 {
    public static final Y5 b = new Y5();
}
