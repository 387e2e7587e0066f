/*
 * Provides one shared RhoValue instance whose behavior all comes from SingletonBase.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class RhoValue extends SingletonBase {
    public static final RhoValue INSTANCE = new RhoValue();

    public RhoValue() {
        super();
    }
}
