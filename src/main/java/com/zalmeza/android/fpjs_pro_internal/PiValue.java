/*
 * Provides one shared PiValue instance whose behavior all comes from SingletonBase.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class PiValue extends SingletonBase {
    public static final PiValue INSTANCE = new PiValue();

    public PiValue() {
        super();
    }
}
