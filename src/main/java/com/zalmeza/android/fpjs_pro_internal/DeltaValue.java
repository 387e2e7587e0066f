/*
 * Provides one shared DeltaValue instance whose behavior all comes from SingletonBase.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class DeltaValue extends SingletonBase {
    public static final DeltaValue INSTANCE = new DeltaValue();

    public DeltaValue() { super(); }
}
