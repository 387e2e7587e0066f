/*
 * Provides one shared MuValue instance whose behavior all comes from SingletonBase.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class MuValue extends SingletonBase {
    public static final MuValue INSTANCE = new MuValue();

    public MuValue() { super(); }
}
