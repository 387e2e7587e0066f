/*
 * Exposes a shared XiSingleton instance, created when the class initializes.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class XiSingleton extends SingletonBase {
   public static final XiSingleton INSTANCE = new XiSingleton();
}
