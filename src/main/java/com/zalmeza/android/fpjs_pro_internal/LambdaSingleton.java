/*
 * Exposes a shared LambdaSingleton instance, created when the class initializes.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class LambdaSingleton extends SingletonBase {
   public static final LambdaSingleton INSTANCE = new LambdaSingleton();
}
