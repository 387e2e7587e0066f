/*
 * Provides one shared UpsilonValue instance whose behavior all comes from SingletonBase.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class UpsilonValue extends SingletonBase {
    public static final UpsilonValue INSTANCE = new UpsilonValue();

    public UpsilonValue() {
        super();
    }
}
