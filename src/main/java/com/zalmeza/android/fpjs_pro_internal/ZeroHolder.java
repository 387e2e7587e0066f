/*
 * Exposes a shared ZeroHolder instance, a BaseSource created at class initialization.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class ZeroHolder extends BaseSource {
   public static final ZeroHolder INSTANCE = new ZeroHolder();
}
