/*
 * Exposes a shared GammaSingleton instance, created when the class initializes.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class GammaSingleton extends SingletonBase {
   public static final GammaSingleton INSTANCE = new GammaSingleton();
}
