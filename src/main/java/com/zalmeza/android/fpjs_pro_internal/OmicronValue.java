/*
 * Provides one shared OmicronValue instance whose behavior all comes from SingletonBase.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class OmicronValue extends SingletonBase {
    public static final OmicronValue INSTANCE = new OmicronValue();

    public OmicronValue() { super(); }
}
