/*
 * Exposes a shared EtaTwoSingleton instance, created when the class initializes.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class EtaTwoSingleton extends SingletonBase {
   public static final EtaTwoSingleton INSTANCE = new EtaTwoSingleton();
}
