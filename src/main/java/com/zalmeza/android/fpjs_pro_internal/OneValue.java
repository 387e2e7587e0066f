/*
 * Provides one shared OneValue instance whose behavior all comes from SingletonBase.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class OneValue extends SingletonBase {
    public static final OneValue INSTANCE = new OneValue();

    public OneValue() {
        super();
    }
}
