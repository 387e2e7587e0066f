/*
 * Exposes a shared EpsilonTwoSingleton instance, created when the class initializes.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class EpsilonTwoSingleton extends SingletonBase {
   public static final EpsilonTwoSingleton INSTANCE = new EpsilonTwoSingleton();
}
