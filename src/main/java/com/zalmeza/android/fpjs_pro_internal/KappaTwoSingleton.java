/*
 * Exposes a shared KappaTwoSingleton instance, created when the class initializes.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class KappaTwoSingleton extends SingletonBase {
   public static final KappaTwoSingleton INSTANCE = new KappaTwoSingleton();
}
