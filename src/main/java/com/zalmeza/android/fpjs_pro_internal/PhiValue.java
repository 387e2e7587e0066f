/*
 * Provides one shared PhiValue instance whose behavior all comes from SingletonBase.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class PhiValue extends SingletonBase {
    public static final PhiValue INSTANCE = new PhiValue();

    public PhiValue() {
        super();
    }
}
