/*
 * Provides one shared NullValue instance whose behavior all comes from SingletonBase.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class NullValue extends SingletonBase {
    public static final NullValue INSTANCE = new NullValue();

    public NullValue() {
        super();
    }
}
