/*
 * Provides one shared OmegaValue instance whose behavior all comes from SingletonBase.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class OmegaValue extends SingletonBase {
    public static final OmegaValue INSTANCE = new OmegaValue();

    public OmegaValue() { super(); }
}
