/*
 * Provides one shared EtaValue instance whose behavior all comes from SingletonBase.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class EtaValue extends SingletonBase {
    public static final EtaValue INSTANCE = new EtaValue();

    public EtaValue() { super(); }
}
