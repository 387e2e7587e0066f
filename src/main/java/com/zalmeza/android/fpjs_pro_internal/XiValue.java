/*
 * Provides one shared XiValue instance whose behavior all comes from SingletonBase.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class XiValue extends SingletonBase {
    public static final XiValue INSTANCE = new XiValue();

    public XiValue() { super(); }
}
