/*
 * IntCollector subclass whose shared INSTANCE passes 1; the constructor accepts any other int.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class SingleIntCollector extends IntCollector {
   public static final SingleIntCollector INSTANCE = new SingleIntCollector(1);

   public SingleIntCollector(int value) {
      super(value);
   }
}
