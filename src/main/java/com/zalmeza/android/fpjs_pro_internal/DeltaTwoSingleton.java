/*
 * Exposes a shared DeltaTwoSingleton instance, created when the class initializes.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class DeltaTwoSingleton extends SingletonBase {
   public static final DeltaTwoSingleton INSTANCE = new DeltaTwoSingleton();
}
