/*
 * Exposes a shared PsiSingleton instance, created when the class initializes.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class PsiSingleton extends SingletonBase {
   public static final PsiSingleton INSTANCE = new PsiSingleton();
}
