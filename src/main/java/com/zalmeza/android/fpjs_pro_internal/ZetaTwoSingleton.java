/*
 * Exposes a shared ZetaTwoSingleton instance, created when the class initializes.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class ZetaTwoSingleton extends SingletonBase {
   public static final ZetaTwoSingleton INSTANCE = new ZetaTwoSingleton();
}
