/*
 * Exposes a shared BetaTwoSingleton instance, created when the class initializes.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class BetaTwoSingleton extends SingletonBase {
   public static final BetaTwoSingleton INSTANCE = new BetaTwoSingleton();
}
