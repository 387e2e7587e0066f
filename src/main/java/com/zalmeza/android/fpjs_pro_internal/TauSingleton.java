/*
 * Exposes a shared TauSingleton instance, created when the class initializes.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class TauSingleton extends SingletonBase {
   public static final TauSingleton INSTANCE = new TauSingleton();
}
