/*
 * Provides one shared KappaValue instance whose behavior all comes from SingletonBase.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class KappaValue extends SingletonBase {
    public static final KappaValue INSTANCE = new KappaValue();

    public KappaValue() { super(); }
}
