/*
 * On a live connection, opens a chooser of apps that can send mail to a fixed validation address
 * with the subject Email Validation; otherwise it calls handleInternetDisconnected. The context
 * passed to route is not used, because the chooser starts from KrakenApplication's current
 * activity.
 */
package com.bralanor.coregame.common.deeplink.router.unity

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.deeplink.router.Router
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.rnmodule.util.ConnectionStatusReceiver
import java.lang.ref.WeakReference

class ConfirmEmailRouter : Router() {

  companion object {
    const val TAG = "ConfirmEmailRouter"
  }

  override fun route(uri: Uri?, reference: WeakReference<Context>?) {
    Logger.d(TAG, "route:: uri:: $uri")
    if (!ConnectionStatusReceiver.isConnected()) {
      handleInternetDisconnected(reference)
    } else {
      emailValidation()
    }
  }
  private
  fun emailValidation() {
    val uriText = "mailto:" + "emailvalidation@mail.example" +
            "?subject=" + Uri.encode("Email Validation")
    val uri = Uri.parse(uriText)
    val sendIntent = Intent(Intent.ACTION_SENDTO)
    sendIntent.data = uri
    // let the user pick an email app to send the validation mail
    val activity = KrakenApplication.getCurrentActivity()
    // With no current activity nothing is started, and the link has no effect.
    activity?.startActivity(Intent.createChooser(sendIntent, "Send email"))
  }
}
