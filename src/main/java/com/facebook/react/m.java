/*
 * Creates an r bound to the given activity through r's activity constructor.
 */
package com.facebook.react;

import android.app.Activity;

public final class m extends r {
   public m(o host, Activity activity) {
      super(activity);
   }
}
