/*
 * Declares a subclass of v0 with a shared instance in b and no added members.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class L1 extends v0 {
    public static final L1 b = new L1();
}
