/*
 * Provides one shared ChiValue instance whose behavior all comes from SingletonBase.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class ChiValue extends SingletonBase {
    public static final ChiValue INSTANCE = new ChiValue();

    public ChiValue() { super(); }
}
