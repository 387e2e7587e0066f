/*
 * Exposes a shared BetaSingleton instance, created when the class initializes.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class BetaSingleton extends SingletonBase {
   public static final BetaSingleton INSTANCE = new BetaSingleton();
}
