/*
 * Exposes a shared NuSingleton instance, created when the class initializes.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class NuSingleton extends SingletonBase {
   public static final NuSingleton INSTANCE = new NuSingleton();
}
