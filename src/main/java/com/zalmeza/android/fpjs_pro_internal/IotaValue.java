/*
 * Provides one shared IotaValue instance whose behavior all comes from SingletonBase.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class IotaValue extends SingletonBase {
    public static final IotaValue INSTANCE = new IotaValue();

    public IotaValue() { super(); }
}
