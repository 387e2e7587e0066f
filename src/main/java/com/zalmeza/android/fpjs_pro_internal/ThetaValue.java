/*
 * Provides one shared ThetaValue instance whose behavior all comes from SingletonBase.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class ThetaValue extends SingletonBase {
    public static final ThetaValue INSTANCE = new ThetaValue();

    public ThetaValue() { super(); }
}
