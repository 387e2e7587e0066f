/*
 * Exposes a shared HandlerScope instance, created when the class initializes.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class HandlerScope {
   public static final HandlerScope INSTANCE = new HandlerScope();
}
