/*
 * Exposes a shared AlphaSingleton instance, created when the class initializes.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class AlphaSingleton extends SingletonBase {
   public static final AlphaSingleton INSTANCE = new AlphaSingleton();
}
