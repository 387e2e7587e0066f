/*
 * Exposes a shared OmicronSingleton instance, created when the class initializes.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class OmicronSingleton extends SingletonBase {
   public static final OmicronSingleton INSTANCE = new OmicronSingleton();
}
