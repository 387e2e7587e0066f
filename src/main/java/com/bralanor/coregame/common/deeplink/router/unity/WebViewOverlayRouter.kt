/*
 * Shows an overlay webView for a deep link, with its form set by the lobby layout. route passes
 * the URI as both the url and the inferred URL, along with fixed page-load overlay data, an empty
 * size object and the inherited dlSource. When offline, it defers to the shared disconnected
 * handler. In landscape, the metadata is wrapped into an OVERLAY create-webView request over the
 * Unity bridge. In portrait, only the URI and dlSource go to Unity, as a LaunchOverlay success
 * message.
 */
package com.bralanor.coregame.common.deeplink.router.unity

import android.content.Context
import android.net.Uri
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.R
import com.bralanor.coregame.common.communication.DynamicFeatureCommunicator
import com.bralanor.coregame.common.deeplink.router.Router
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.utility.Constants
import com.bralanor.coregame.common.utility.general.RouterUtility
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.rnmodule.util.ConnectionStatusReceiver
import com.bralanor.pgeventbus.event.EventInfo
import com.google.gson.Gson
import java.lang.ref.WeakReference
import org.json.JSONException
import org.json.JSONObject

/**
 * WebViewOverlayRouter is used to route all overlay webView deep links
 * It then displays the overlay webView.
 * @property TAG used for logging purposes only.
 */
class WebViewOverlayRouter : Router() {

    companion object {
        const val TAG = "WVOverlayRouter"
    }

    override fun route(uri: Uri?, weakReferenceContext: WeakReference<Context>?) {
        Logger.d(TAG, "route:: uri:: $uri")
        if (ConnectionStatusReceiver.isConnected()) {
            launchWebViewOverlayRouter(
                uri.toString(),
                getOverlayData(),
                "{}",
                dlSource,
                uri.toString()
            )
        } else {
            handleInternetDisconnected(weakReferenceContext)
        }
    }

    /**
     * Returns the three overlay page paths as a JSON string. If put throws JSONException, the
     * error is printed and an empty string is returned instead.
     */
    private fun getOverlayData(): String {
        val json = JSONObject()
        try {
            json.put(
                "startLoadUrl",
                "overlay/pageloadstart.html"
            )
            json.put(
                "finishLoadUrl",
                "overlay/pageloadfinish.html"
            )
            json.put(
                "CloseUrl", "overlay/overlayclose.html"
            )
            return json.toString()
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return ""
    }

    /**
     * Builds height and width, both as the string 0, with the same try-and-fallback shape,
     * returning an empty string on JSONException.
     */
    private fun getOverlaySizeData(): String {
        val json = JSONObject()
        try {
            json.put("OverlayHeight", "0")
            json.put("OverlayWidth", "0")
            return json.toString()
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return ""
    }

    private fun launchWebViewOverlayRouter(
        url: String,
        customData: String,
        customSizeData: String,
        dlSource: String?,
        inferredUrl: String
    ) {
        Logger.d(TAG, "launchWebViewOverlayRouter:: $url")
        val applicationContext = KrakenApplication.getApplicationContext()
        val unityMsgMetaData = JSONObject()
        // The custom and size data are stored as strings under keys read from string resources, so
        // they stay nested JSON text inside the metadata.
        unityMsgMetaData.put(applicationContext.resources.getString(R.string.data), customData)
        unityMsgMetaData.put(
            applicationContext.resources.getString(R.string.overlaySizeData), customSizeData
        )
        unityMsgMetaData.put("source", "deepLink")
        unityMsgMetaData.put("screen_type", "WEB_OVERLAY")
        unityMsgMetaData.put("dl_source_of_invocation", dlSource)
        unityMsgMetaData.put("inferred_url", inferredUrl)

        val srcInfo = EventInfo(
            "UNITY_CREATE_WEBVIEW",
            "unity_native_callback"
        )

        val dstInfo = EventInfo("na", "na")

        // The layout depends on isRedesignLobby alone: a redesign lobby means portrait, and
        // anything else means landscape.
        val orientation: Constants.RedesignLobby.RedesignLobbyOrientations =
            if (NativeUtil.isRedesignLobby()) Constants.RedesignLobby.RedesignLobbyOrientations.PORTRAIT
            else Constants.RedesignLobby.RedesignLobbyOrientations.LANDSCAPE

        // Landscape opens a webView overlay; portrait hands the overlay over to Unity.
        if (orientation == Constants.RedesignLobby.RedesignLobbyOrientations.LANDSCAPE) {
            // Landscape path: a fresh webviewId and the stringified metadata go to Unity's
            // create-webView handler. The source and destination are serialized by Gson.
            val payload = JSONObject()
            payload.put("url", url)
            payload.put("webviewId", NativeUtil.generateRandomUUID())
            payload.put(
                "webviewType",
                "OVERLAY"
            )
            payload.put("orientation", orientation)
            payload.put("metaData", unityMsgMetaData.toString())

            DynamicFeatureCommunicator.requestUnityBridge(Gson().toJson(srcInfo), payload.toString(), Gson().toJson(dstInfo))
        } else {
            // Portrait path: none of the overlay metadata is sent. Only the URI and dlSource go to
            // Unity, nested as the result string of a success envelope.
            val unityMsg = JSONObject()
            unityMsg.put("overlayUri", url)
            unityMsg.put("dlSource", dlSource)
            val source = EventInfo(
                "LaunchOverlay"
            )
            val payload = JSONObject().apply {
                put("isSuccess", true)
                put("result", unityMsg.toString())
            }
            DynamicFeatureCommunicator.sendMessageToUnity(
                RouterUtility.getSendMsgToUnityEvent(
                    source,
                    payload.toString()
                )
            )
        }
    }
}
