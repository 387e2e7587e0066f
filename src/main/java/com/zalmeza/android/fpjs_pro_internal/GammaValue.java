/*
 * Provides one shared GammaValue instance whose behavior all comes from SingletonBase.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class GammaValue extends SingletonBase {
    public static final GammaValue INSTANCE = new GammaValue();

    public GammaValue() { super(); }
}
