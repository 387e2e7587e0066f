/*
 * Replays a saved permission result to the host's listener when invoked. The callback arguments
 * are set aside in favour of the request code, permissions and grant results captured at
 * construction.
 */
package com.facebook.react;

import com.facebook.react.bridge.Callback;
import com.facebook.react.modules.core.PermissionListener;

public final class n implements Callback {
   public final o d;
   public final int a;
   public final int[] c;
   public final String[] b;

   public n(o host, int requestCode, String[] permissions, int[] grantResults) {
      this.d = host;
      this.a = requestCode;
      this.b = permissions;
      this.c = grantResults;
   }

   @Override
   public final void invoke(Object... args) {
      // The listener is read at call time rather than when this object is built, so if it is null
      // the call does nothing.
      PermissionListener listener = this.d.b;
      if (listener != null) {
         String[] permissions = this.b;
         int[] grantResults = this.c;

         // The listener is dropped once it reports the result as handled.
         if (listener.onRequestPermissionsResult(this.a, permissions, grantResults)) {
            this.d.b = null;
         }
      }
   }
}
