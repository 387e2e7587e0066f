/*
 * Exposes a shared OneHolder instance, a BaseSource created at class initialization.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class OneHolder extends BaseSource {
   public static final OneHolder INSTANCE = new OneHolder();
}
