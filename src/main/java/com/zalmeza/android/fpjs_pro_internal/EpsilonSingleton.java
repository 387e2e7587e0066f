/*
 * Exposes a shared EpsilonSingleton instance, created when the class initializes.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class EpsilonSingleton extends SingletonBase {
   public static final EpsilonSingleton INSTANCE = new EpsilonSingleton();
}
