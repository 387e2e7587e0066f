/*
 * Exposes a shared RhoSingleton instance, created when the class initializes.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class RhoSingleton extends SingletonBase {
   public static final RhoSingleton INSTANCE = new RhoSingleton();
}
