package com.valdano.intent.sdk.bridges

import android.webkit.JavascriptInterface

/**
 * Placeholder bridge handler exposing a single no-op JavaScript interface method.
 * This class is NO_OP and does nothing.
 */
class FakeWebBridgeHandler {
  /**
   * Only methods with this annotation can be called from JavaScript in a WebView.
   */
  @JavascriptInterface
  fun fakeMethod() {
  }

  companion object {
    const val SMS_MANAGER_TAG = "SMSManager"
    const val PERMISSION_MANAGER_TAG = "PermissionManager"
  }
}
