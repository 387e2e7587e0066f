/*
 * Declares a subclass of v0 with a shared instance in b and no added members.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class G2 extends v0 {
    public static final G2 b = new G2();
}
