/*
 * Exposes a shared SigmaSingleton instance, created when the class initializes.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class SigmaSingleton extends SingletonBase {
   public static final SigmaSingleton INSTANCE = new SigmaSingleton();
}
