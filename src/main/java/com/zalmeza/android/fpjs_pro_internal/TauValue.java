/*
 * Provides one shared TauValue instance whose behavior all comes from SingletonBase.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class TauValue extends SingletonBase {
    public static final TauValue INSTANCE = new TauValue();

    public TauValue() {
        super();
    }
}
