/*
 * Provides one shared EmptyValue instance whose behavior all comes from SingletonBase.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class EmptyValue extends SingletonBase {
    public static final EmptyValue INSTANCE = new EmptyValue();

    public EmptyValue() {
        super();
    }
}
