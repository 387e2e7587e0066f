/*
 * Provides one shared AlphaValue instance whose behavior all comes from SingletonBase.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class AlphaValue extends SingletonBase {
    public static final AlphaValue INSTANCE = new AlphaValue();

    public AlphaValue() { super(); }
}
