/*
 * Exposes a shared ThetaSingleton instance, created when the class initializes.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class ThetaSingleton extends SingletonBase {
   public static final ThetaSingleton INSTANCE = new ThetaSingleton();
}
