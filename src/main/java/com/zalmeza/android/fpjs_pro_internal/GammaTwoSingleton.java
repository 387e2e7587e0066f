/*
 * Exposes a shared GammaTwoSingleton instance, created when the class initializes.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class GammaTwoSingleton extends SingletonBase {
   public static final GammaTwoSingleton INSTANCE = new GammaTwoSingleton();
}
