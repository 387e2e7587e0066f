/*
 * Provides one shared NuValue instance whose behavior all comes from SingletonBase.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class NuValue extends SingletonBase {
    public static final NuValue INSTANCE = new NuValue();

    public NuValue() { super(); }
}
