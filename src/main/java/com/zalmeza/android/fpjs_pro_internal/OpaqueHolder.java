/*
 * Exposes a shared OpaqueHolder instance, created when the class initializes.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class OpaqueHolder {
   public static final OpaqueHolder INSTANCE = new OpaqueHolder();
}
