/*
 * Exposes a shared UpsilonSingleton instance, created when the class initializes.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class UpsilonSingleton extends SingletonBase {
   public static final UpsilonSingleton INSTANCE = new UpsilonSingleton();
}
