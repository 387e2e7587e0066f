/*
 * Declares a subclass of Q with a shared instance in a and no added members.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class H extends Q {
    public static final H a = new H();
}
