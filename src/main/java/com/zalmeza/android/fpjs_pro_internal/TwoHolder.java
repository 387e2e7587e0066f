/*
 * Exposes a shared TwoHolder instance, a CounterBase created at class initialization.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class TwoHolder extends CounterBase {
   public static final TwoHolder INSTANCE = new TwoHolder();
}
