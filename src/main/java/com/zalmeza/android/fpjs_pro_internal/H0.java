/*
 * Declares a subclass of X0 with a shared instance in a and no added members.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class H0 extends X0 {
    public static final H0 a = new H0();
}
