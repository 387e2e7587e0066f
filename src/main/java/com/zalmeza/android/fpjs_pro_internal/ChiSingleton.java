/*
 * Exposes a shared ChiSingleton instance, created when the class initializes.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class ChiSingleton extends SingletonBase {
   public static final ChiSingleton INSTANCE = new ChiSingleton();
}
