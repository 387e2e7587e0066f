/*
 * Acts on the i of the owner's enclosing instance; because a is always set to false, run takes the
 * r() branch.
 */
package com.facebook.react;

public final class v implements Runnable {
   public final boolean a;
   public final w.a b;

   public v(w.a owner) {
      this.b = owner;
      this.a = false;
   }

   @Override
   public final void run() {
      if (this.a) {
         this.b.this$0.i.g();
      } else {
         this.b.this$0.i.r();
         throw null;
      }
   }
}
