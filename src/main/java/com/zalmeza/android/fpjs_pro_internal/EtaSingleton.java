/*
 * Exposes a shared EtaSingleton instance, created when the class initializes.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class EtaSingleton extends SingletonBase {
   public static final EtaSingleton INSTANCE = new EtaSingleton();
}
