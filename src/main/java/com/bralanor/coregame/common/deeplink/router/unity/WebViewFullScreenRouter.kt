/*
 * Opens a full-screen webView for a deep link by asking Unity, through the bridge, to create one.
 * When online, route closes off-screen webViews first. URIs containing chatbot then start a
 * chatbot. Any other URI has its query scanned for a background-transparency flag, marks KYC
 * starts as a runtime variable, and gets an orientation before the create-webView request is
 * built. The orientation normally comes from the repository, but a one-shot flag on NativeUtil can
 * override it, and this router clears that flag after reading it.
 */
package com.bralanor.coregame.common.deeplink.router.unity

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.R
import com.bralanor.coregame.common.communication.DynamicFeatureCommunicator
import com.bralanor.coregame.common.deeplink.repository.DeepLinkRepository
import com.bralanor.coregame.common.deeplink.router.Router
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.utility.Constants
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.rnmodule.util.ConnectionStatusReceiver
import com.bralanor.pgeventbus.event.EventInfo
import com.google.gson.Gson
import java.lang.ref.WeakReference
import org.json.JSONObject

/**
 * WebViewFullScreenRouter is used to route all fullScreen webView deep links
 * It then displays the fullScreen webView.
 * @property TAG used for logging purposes only.
 */
class WebViewFullScreenRouter : Router() {

    companion object {
        const val TAG = "WVFullScreenRouter"
    }

    override fun route(uri: Uri?, weakReferenceContext: WeakReference<Context>?) {
        // Stays false unless a matching query parameter supplies a value that parses as true.
        var isBackgroundTransparent = false
        Logger.d(TAG, "route:: uri:: $uri and isConnected = ${ConnectionStatusReceiver.isConnected()}")
        if (ConnectionStatusReceiver.isConnected()) {
            NativeUtil.closeOffScreenWebviews()
            if (uri.toString().contains("chatbot")) {
                handleChatBotDL(uri)
            } else {
                val applicationContext = KrakenApplication.getApplicationContext()
                // uri must be non-null from here on; the !! throws on null.
                val query = uri!!.query
                if (!TextUtils.isEmpty(query)) {
                    // Only the first parameter containing the transparency key is read, and the
                    // loop stops there even if that parameter has no usable value. The text after
                    // the first = is parsed with toBoolean, which is true only for true in any
                    // letter case. TRUE gives true, 1 or yes gives false, and a missing = or an
                    // empty value keeps false.
                    for (queryParam in query!!.split("&".toRegex()).toTypedArray()) {
                        if (!TextUtils.isEmpty(queryParam) && queryParam.contains(
                                applicationContext.resources.getString(R.string.isBackGroundTransparent)
                            )
                        ) {
                            val index = queryParam.indexOf("=")
                            if (index != -1) {
                                val value = queryParam.substring(index + 1)
                                if (!TextUtils.isEmpty(value)) {
                                    isBackgroundTransparent = value.toBoolean()
                                }
                            }
                            break
                        }
                    }
                }
                val urlString = uri.toString()
                if (uri.toString().contains(
                        applicationContext.resources.getString(R.string.kyc)
                    )
                ) {
                    // Any URI whose text contains the kyc resource string sets this runtime flag
                    // before the webView is requested.
                    KrakenApplication.updateRuntimeVar(
                        "isKycForNativeInitiated", true
                    )
                }

                var orientation = DeepLinkRepository.getOrientationForWebView()

                val inferredUrl = uri.toString()
                // The flag is consumed here: a redesign lobby forces portrait, and anything else
                // forces landscape. Clearing it means later deep links fall back to the repository
                // orientation.
                if (NativeUtil.inferHtmlDLBasedOnOrientation) {
                    if (NativeUtil.isRedesignLobby()) {
                        orientation = Constants.RedesignLobby.RedesignLobbyOrientations.PORTRAIT.orientationString
                    } else {
                        orientation = Constants.RedesignLobby.RedesignLobbyOrientations.LANDSCAPE.orientationString
                    }
                    Logger.d(
                        TAG,
                        "HTML Custom dl orientation " + orientation + " url : " + urlString
                    )
                    NativeUtil.inferHtmlDLBasedOnOrientation = false
                }
                launchFullScreenWebViewActivity(
                    urlString, orientation,
                    isBackgroundTransparent, dlSource, inferredUrl
                )
            }
        } else {
            handleInternetDisconnected(weakReferenceContext)
        }
    }

    private fun handleChatBotDL(uri: Uri?) {
        // whatsapp is tested first, so a URI naming both chatbots opens the WhatsApp one. A
        // chatbot URI naming neither does nothing at all.
        if (uri.toString().contains("whatsapp")) {
            NativeUtil.launchWatsAppChatBot("")
        } else if (uri.toString().contains("haptik")) {
            // Any failure while building the JSON or launching the Haptik chatbot is printed and
            // swallowed, so route still returns normally.
            try {
                val jsonObject = JSONObject()
                jsonObject.put("initiationPoint", "DL")
                Log.e(
                    TAG,
                    "handleChatBotDL :: Starting the chatbot using the DL...."
                )
                NativeUtil.launchHaptikChatBot("", jsonObject.toString())
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun launchFullScreenWebViewActivity(
        url: String,
        inputOrientation: String,
        isBackgroundTransparent: Boolean,
        dlSource: String?,
        inferredUrl: String
    ) {
        // The metadata is nested into the payload as a string rather than a JSON object, so the
        // receiver must parse it separately.
        val unityMsgMetaData = JSONObject()
        unityMsgMetaData.put("source", "deepLink")
        unityMsgMetaData.put("screen_type", "FS_WEB_VIEW")
        unityMsgMetaData.put("dl_source_of_invocation", dlSource)
        unityMsgMetaData.put("inferred_url", inferredUrl)

        val srcInfo = EventInfo(
            "UNITY_CREATE_WEBVIEW",
            "unity_native_callback"
        )

        val dstInfo = EventInfo("na", "na")
        val payload = JSONObject()
        payload.put("url", url)
        // Each call generates a new webviewId, so two launches of the same URL get two distinct
        // ids.
        payload.put("webviewId", NativeUtil.generateRandomUUID())
        payload.put("webviewType", "FULLSCREEN")
        payload.put("orientation", inputOrientation)
        payload.put("isBackgroundTransparent", isBackgroundTransparent)
        payload.put("metaData", unityMsgMetaData.toString())

        DynamicFeatureCommunicator.requestUnityBridge(Gson().toJson(srcInfo), payload.toString(), Gson().toJson(dstInfo))
    }
}
