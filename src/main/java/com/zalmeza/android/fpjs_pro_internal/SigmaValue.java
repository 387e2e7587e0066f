/*
 * Provides one shared SigmaValue instance whose behavior all comes from SingletonBase.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class SigmaValue extends SingletonBase {
    public static final SigmaValue INSTANCE = new SigmaValue();

    public SigmaValue() {
        super();
    }
}
