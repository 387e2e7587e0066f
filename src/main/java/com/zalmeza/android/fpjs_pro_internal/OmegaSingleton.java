/*
 * Exposes a shared OmegaSingleton instance, created when the class initializes.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class OmegaSingleton extends SingletonBase {
   public static final OmegaSingleton INSTANCE = new OmegaSingleton();
}
