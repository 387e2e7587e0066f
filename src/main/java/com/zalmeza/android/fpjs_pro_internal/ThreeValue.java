/*
 * Provides one shared ThreeValue instance whose behavior all comes from SingletonBase.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class ThreeValue extends SingletonBase {
    public static final ThreeValue INSTANCE = new ThreeValue();

    public ThreeValue() {
        super();
    }
}
