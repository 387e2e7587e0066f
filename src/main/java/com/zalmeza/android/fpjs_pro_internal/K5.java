/*
 * Declares a subclass of v0 with a shared instance in b and no added members.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class K5 extends v0 {
    public static final K5 b = new K5();
}
