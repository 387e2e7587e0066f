/*
 * Keeps the activity and the pending permission listener that n clears. a() requires the
 * activity's application to implement q, or the cast throws.
 */
package com.facebook.react;

import android.app.Activity;

import com.facebook.react.modules.core.PermissionListener;

public final class o {
   public final ReactActivity a;
   public m c;
   public PermissionListener b;

   public o(ReactActivity activity) {
      this.a = activity;
   }

   public final void a() {
      Activity activity = this.a;
      com.google.android.play.core.appupdate.e.d(activity);
      ((q) activity.getApplication()).a();
   }
}
