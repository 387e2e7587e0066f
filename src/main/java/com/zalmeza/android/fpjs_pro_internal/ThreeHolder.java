/*
 * Exposes a shared ThreeHolder instance, a CounterBase created at class initialization.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class ThreeHolder extends CounterBase {
   public static final ThreeHolder INSTANCE = new ThreeHolder();
}
