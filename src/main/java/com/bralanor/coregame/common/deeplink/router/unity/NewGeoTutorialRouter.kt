/*
 * Routes a new-geo tutorial deep link by asking Unity, through requestUnityBridge, to create a
 * full-screen portrait webview that loads the link itself. route checks connectivity first.
 * launchTutorialWebViewFromRouter then closes off-screen webviews and reads the tutorial start
 * step from the query. It packs that step, fixed values and the invocation source into metadata,
 * nested as a string inside the webview config.
 */
package com.bralanor.coregame.common.deeplink.router.unity

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import com.bralanor.coregame.common.communication.DynamicFeatureCommunicator
import com.bralanor.coregame.common.deeplink.router.Router
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.utility.Constants
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.rnmodule.util.ConnectionStatusReceiver
import com.bralanor.pgeventbus.event.EventInfo
import com.google.gson.Gson
import org.json.JSONObject
import java.lang.ref.WeakReference

class NewGeoTutorialRouter : Router() {
  companion object {
    const val TAG = "NewTutorialRouter"
  }

  override fun route(uri: Uri?, reference: WeakReference<Context>?) {
    Logger.d(TAG, "route:: uri:: $uri")
    if (!ConnectionStatusReceiver.isConnected()) {
      handleInternetDisconnected(reference)
    } else {
      // render new geo tutorial webview
      launchTutorialWebViewFromRouter(uri.toString(), dlSource)
    }
  }

  /**
   * Prepares the config required to render the tutorial webview and asks
   * Unity to create it through the Unity bridge.
   */
  private
  fun launchTutorialWebViewFromRouter(urlString : String, sourceOfInvocation : String?) {
    val queryParams = Uri.parse(urlString).query
    NativeUtil.closeOffScreenWebviews()

    var tutorialStart = ""
    if (!TextUtils.isEmpty(queryParams)) {
      for (kvPair in queryParams!!.split("&".toRegex())) {
        // Any pair containing tutorialStart anywhere, in key or value, matches, and the last match
        // wins; the value is taken raw without URL decoding, so tutorialStart=STEP2 gives STEP2.
        if (!TextUtils.isEmpty(kvPair) && kvPair.contains("tutorialStart")) {
          val startIndex = kvPair.indexOf("=")
          if (startIndex != -1)
            tutorialStart = kvPair.substring(startIndex + 1, kvPair.length)
        }
      }
    }

    // An absent, empty or whitespace-only value falls back to INTRO, while the end step is always
    // ADDCASH.
    if (tutorialStart.isBlank())
      tutorialStart = "INTRO"

    val metaDataJson = JSONObject().apply {
      put("source", "deepLink")
      put("screen_type", "NEW_GEO_TUTORIAL")
      // If the source is null, JSONObject.put removes both source keys instead of storing null.
      put("dl_source_of_invocation", sourceOfInvocation)
      put("inferred_url", urlString)
      put("isTutorialWebview", true)
      put("sourceOfInvocation", sourceOfInvocation)
      put("tutorial_url", urlString)
      put("tutorialStart", tutorialStart)
      put("tutorialEnd", "ADDCASH")
    }

    val srcInfo = EventInfo("UNITY_CREATE_WEBVIEW", "unity_native_callback")

    val config = JSONObject().apply {
      put("url", urlString)
      // A new id is generated on every call, so each request carries a different webviewId.
      put("webviewId", NativeUtil.generateRandomUUID())
      put("webviewType", "FULLSCREEN")
      put("orientation",
          Constants.RedesignLobby.RedesignLobbyOrientations.PORTRAIT.orientationString)
      put("isBackgroundTransparent", true)
      put("metaData", metaDataJson.toString())
    }

    val destination =  EventInfo("na", "na")
    DynamicFeatureCommunicator.requestUnityBridge(Gson().toJson(srcInfo),
        config.toString(),
        Gson().toJson(destination))
  }
}
