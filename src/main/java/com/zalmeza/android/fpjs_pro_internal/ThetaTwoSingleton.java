/*
 * Exposes a shared ThetaTwoSingleton instance, created when the class initializes.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class ThetaTwoSingleton extends SingletonBase {
   public static final ThetaTwoSingleton INSTANCE = new ThetaTwoSingleton();
}
