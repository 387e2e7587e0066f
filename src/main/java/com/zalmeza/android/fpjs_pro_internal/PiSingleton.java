/*
 * Exposes a shared PiSingleton instance, created when the class initializes.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class PiSingleton extends SingletonBase {
   public static final PiSingleton INSTANCE = new PiSingleton();
}
