/*
 * Provides one shared LambdaValue instance whose behavior all comes from SingletonBase.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class LambdaValue extends SingletonBase {
    public static final LambdaValue INSTANCE = new LambdaValue();

    public LambdaValue() { super(); }
}
