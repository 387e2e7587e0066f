/*
 * Exposes a shared KappaSingleton instance, created when the class initializes.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class KappaSingleton extends SingletonBase {
   public static final KappaSingleton INSTANCE = new KappaSingleton();
}
