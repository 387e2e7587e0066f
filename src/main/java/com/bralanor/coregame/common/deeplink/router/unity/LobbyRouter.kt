/*
 * Turns a deep link's query string into a key/value map, adds the invocation source, and sends the
 * result to Unity as a HandleDeeplink message marked successful. Three seconds later it re-enables
 * EDS message processing. An appReview destination instead opens a store page and returns early.
 * isSupported lets callers check whether the dl parameter names one of
 * DeepLinkConstants.unityDeeplinkPaths.
 */
package com.bralanor.coregame.common.deeplink.router.unity

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.bralanor.coregame.common.communication.DynamicFeatureCommunicator
import com.bralanor.coregame.common.deeplink.router.Router
import com.bralanor.coregame.common.deeplink.util.DeepLinkConstants
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.utility.eds.EDSUtility
import com.bralanor.coregame.common.utility.general.RouterUtility
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.rnmodule.util.ConnectionStatusReceiver
import com.bralanor.pgeventbus.event.EventInfo
import com.google.gson.Gson
import org.json.JSONException
import org.json.JSONObject
import java.lang.ref.WeakReference

class LobbyRouter : Router() {

  /**
   * Held per instance and never cleared, so keys from an earlier route call on the same router
   * remain unless the next link overwrites them.
   */
  private val deeplinkPayLoadMap = HashMap<String, String>()
  private val supportedDestinations = DeepLinkConstants.unityDeeplinkPaths

  companion object {
    const val TAG = "LobbyRouter"
  }

  fun isSupported(uri: Uri): Boolean {
    val destination = uri.getQueryParameter("dl")
    return (!TextUtils.isEmpty(destination)
            && supportedDestinations.contains(destination))
  }

  override fun route(uri: Uri?, reference: WeakReference<Context>?) {
    Logger.d(TAG, "route:: uri:: $uri")
    if (!ConnectionStatusReceiver.isConnected()) {
      handleInternetDisconnected(reference)
    } else {
      //If destination is "appReview", then open the app's page on the play store.
      val destination = uri!!.getQueryParameter("dl")
      if (!TextUtils.isEmpty(destination) && destination == "appReview") {
        NativeUtil.redirectUserToPlayStore("com.example.app")
        return
      }
      // Pairs are split on the first '=' and decoded afterwards, so dl=shop&x=a%20b&flag gives
      // dl=shop and x=a b; flag, having no '=', is skipped, and k=a=b keeps a=b.
      val params = uri.encodedQuery
      params?.let {
        val paramArray = it.split("&".toRegex()).toTypedArray()
        for (param in paramArray) {
          val keyValueIndex = param.indexOf("=")
          if (keyValueIndex < 0) continue
          val paramKey = Uri.decode(param.substring(0, keyValueIndex))
          val paramValue = Uri.decode(param.substring(keyValueIndex + 1))
          deeplinkPayLoadMap[paramKey] = paramValue
        }
      }
      deeplinkPayLoadMap["dl_source_of_invocation"] = this.dlSource?:""
      val returnDeeplink = JSONObject()
      try {
        // With no dl parameter the value is null, and JSONObject.put with null removes the key, so
        // DEEPLINK_NAME is then absent.
        returnDeeplink.put("DEEPLINK_NAME", deeplinkPayLoadMap["dl"])
        returnDeeplink.put("DATA", Gson().toJson(deeplinkPayLoadMap))
      } catch (e: JSONException) {
        e.printStackTrace()
      }
      val event = RouterUtility.getSendMsgToUnityEvent(EventInfo("HandleDeeplink"),
          JSONObject().apply {
            put("isSuccess", true)
            put("result", returnDeeplink.toString())
          }.toString())
      DynamicFeatureCommunicator.sendMessageToUnity(event)
      //Reenable EDS framework message processing once we passed the deeplink payload to lobby
      Handler(Looper.getMainLooper()).postDelayed({ EDSUtility.setProcessMessageFlag(true) }, 3000L)
    }
  }
}
