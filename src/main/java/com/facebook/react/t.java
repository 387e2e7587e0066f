/*
 * Forwards each default back-press request to the held w by calling its h() method.
 */
package com.facebook.react;

import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;

public final class t implements DefaultHardwareBackBtnHandler {
   public final w a;

   public t(w host) {
      this.a = host;
   }

   @Override
   public final void invokeDefaultOnBackPressed() {
      this.a.h();
   }
}
