/*
 * Provides one shared ZetaValue instance whose behavior all comes from SingletonBase.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class ZetaValue extends SingletonBase {
    public static final ZetaValue INSTANCE = new ZetaValue();

    public ZetaValue() { super(); }
}
