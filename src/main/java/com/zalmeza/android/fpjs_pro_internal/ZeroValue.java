/*
 * Provides one shared ZeroValue instance whose behavior all comes from SingletonBase.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class ZeroValue extends SingletonBase {
    public static final ZeroValue INSTANCE = new ZeroValue();

    public ZeroValue() {
        super();
    }
}
