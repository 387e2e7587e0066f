/*
 * Exposes a shared IotaSingleton instance, created when the class initializes.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class IotaSingleton extends SingletonBase {
   public static final IotaSingleton INSTANCE = new IotaSingleton();
}
