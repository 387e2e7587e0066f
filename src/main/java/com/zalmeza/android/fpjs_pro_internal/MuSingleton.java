/*
 * Exposes a shared MuSingleton instance, created when the class initializes.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class MuSingleton extends SingletonBase {
   public static final MuSingleton INSTANCE = new MuSingleton();
}
