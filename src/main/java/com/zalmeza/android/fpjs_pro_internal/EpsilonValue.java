/*
 * Provides one shared EpsilonValue instance whose behavior all comes from SingletonBase.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class EpsilonValue extends SingletonBase {
    public static final EpsilonValue INSTANCE = new EpsilonValue();

    public EpsilonValue() { super(); }
}
