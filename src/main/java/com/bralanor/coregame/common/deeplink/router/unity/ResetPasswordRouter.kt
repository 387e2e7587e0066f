package com.bralanor.coregame.common.deeplink.router.unity

import android.content.Context
import android.net.Uri
import android.os.Bundle
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.R
import com.bralanor.coregame.common.deeplink.router.Router
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.rnmodule.util.ConnectionStatusReceiver
import java.lang.ref.WeakReference

/**
 * ResetPasswordRouter is used to route all resetPassword deep links.
 * It builds the arguments for the resetPassword webView.
 * @property TAG used for logging purposes only.
 */
class ResetPasswordRouter : Router() {

    /**
     * Tag for this router's log lines.
     */
    companion object {
        const val TAG = "ResetPasswordRouter"
    }

    /**
     * Routes only when online. Offline, nothing is built and handleInternetDisconnected gets the
     * weak context instead.
     */
    override fun route(uri: Uri?, weakReferenceContext: WeakReference<Context>?) {
        Logger.d(TAG, "route:: uri:: $uri")
        if (ConnectionStatusReceiver.isConnected()) {
            val applicationContext = KrakenApplication.getApplicationContext()
            // The "orientation" key is a literal, but the URL key comes from a string resource, so
            // readers must look it up the same way.
            val args = Bundle().apply {
                putString("orientation", applicationContext.resources.getString(R.string.landscape))
                // A null uri is stored as the text "null".
                putString(applicationContext.resources.getString(R.string.url), uri.toString())
            }
            launchResetPasswordWebViewFromRouter(args)
        } else {
            handleInternetDisconnected(weakReferenceContext)
        }
    }

    // Does nothing for now; no webView is launched from here.
    private fun launchResetPasswordWebViewFromRouter(reactNativePayload: Bundle) {
    }
}
