/*
 * Exposes a shared ZetaSingleton instance, created when the class initializes.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class ZetaSingleton extends SingletonBase {
   public static final ZetaSingleton INSTANCE = new ZetaSingleton();
}
