/*
 * Declares a subclass of C2 with a shared instance in a and no added members.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class I1 extends C2 {
    public static final I1 a = new I1();
}
