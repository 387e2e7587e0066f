/*
 * Exposes a shared PhiSingleton instance, created when the class initializes.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class PhiSingleton extends SingletonBase {
   public static final PhiSingleton INSTANCE = new PhiSingleton();
}
