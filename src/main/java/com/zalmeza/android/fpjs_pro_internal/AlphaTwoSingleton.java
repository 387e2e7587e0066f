/*
 * Exposes a shared AlphaTwoSingleton instance, created when the class initializes.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class AlphaTwoSingleton extends SingletonBase {
   public static final AlphaTwoSingleton INSTANCE = new AlphaTwoSingleton();
}
