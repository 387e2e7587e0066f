/*
 * Exposes a shared IotaTwoSingleton instance, created when the class initializes.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class IotaTwoSingleton extends SingletonBase {
   public static final IotaTwoSingleton INSTANCE = new IotaTwoSingleton();
}
