/*
 * Exposes a shared DeltaSingleton instance, created when the class initializes.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class DeltaSingleton extends SingletonBase {
   public static final DeltaSingleton INSTANCE = new DeltaSingleton();
}
