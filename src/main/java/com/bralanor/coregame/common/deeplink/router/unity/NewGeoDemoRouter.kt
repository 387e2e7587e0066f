/*
 * Logs the deep link and, only when there is no connection, delegates to
 * handleInternetDisconnected; with a connection route does nothing further.
 */
package com.bralanor.coregame.common.deeplink.router.unity

import android.content.Context
import android.net.Uri
import com.bralanor.coregame.common.deeplink.router.Router
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.rnmodule.util.ConnectionStatusReceiver
import java.lang.ref.WeakReference

class NewGeoDemoRouter : Router() {

  companion object {
    const val TAG = "NewGeoDemoRouter"
  }

  override fun route(inferredUri: Uri?, deepLinkContextRef: WeakReference<Context>?) {
    Logger.d(TAG, "route:: uri:: $inferredUri")
    if (!ConnectionStatusReceiver.isConnected()) {
      handleInternetDisconnected(deepLinkContextRef)
    }
  }
}
