/*
 * Routes onboarding webview events between the native layer and the game side. Command events such
 * as create, load URL, set visibility and close are read from the JSON payload and applied to a
 * webview utility looked up by webviewId in KrakenOnBoardingBridge.utilityWebviewIdMap. The create
 * command is what puts an entry into that shared map, so the other commands and the callbacks
 * depend on it having run first for the same id. Response events carry a lifecycle or page event
 * type, which is forwarded to the matching callback on the registered
 * BaseOnBoardingWebviewUtility. The small parse helpers unpack the nested, string-encoded JSON in
 * those response payloads.
 */
package com.bralanor.onboarding.communication.complex.routers

import com.bralanor.coregame.common.ComplexEventRouter
import com.bralanor.coregame.common.communication.nativecomm.ComplexLayerCommInterface
import com.bralanor.coregame.common.utility.crashlytics.CrashlyticsUtility
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.onboarding.common.webview.BaseOnBoardingWebviewUtility
import com.bralanor.onboarding.common.webview.OnBoardingFullScreenOnBoardingWebviewUtility
import com.bralanor.onboarding.common.webview.OnBoardingWindowOnBoardingWebviewUtility
import com.bralanor.onboarding.communication.bridge.KrakenOnBoardingBridge
import com.bralanor.pgeventbus.event.PGEvent
import org.json.JSONException
import org.json.JSONObject

class OnBoardingWebviewComplexEventRouter : ComplexEventRouter {

    /**
     * Whitelist of response event types accepted under UNITY_WEBVIEW_RESPONSE; any other type is
     * dropped before the map lookup. CREATED, ON_DESTROY and EXCEPTION pass this check but have
     * empty branches below, and CLOSED, not ON_DESTROY, is the one that calls onDestroy.
     */
    private val webviewSupportsSupportedEvents = listOf("CREATED", "ON_CREATE", "ON_RESUME", "ON_PAUSE", "ON_RESTART",
        "ON_DESTROY", "ON_ACTIVITY_RESULT", "ON_BACK_PRESSED", "STARTED_LOADING", "SHOULD_OVERRIDE_URL",
        "SHOULD_INTERCEPT_REQUEST", "EXCEPTION", "LOADERROR", "LOADED", "CLOSED", "CANGOBACK", "CANGOFORWARD",
        "MINIMIZED", "MAXIMIZED", "FINISH", "RESPONSE_FOR_UNITY")

    /**
     * Holds the log tag and the list of event names this router handles. The list also includes
     * UNITY_WEBVIEW_RESPONSE, which the comment below does not describe.
     */
    companion object {

        const val TAG = "WebviewRouter"
        /*
        Events Supported :-
        1. ONBOARDING_CREATE_WEBVIEW
            - A fullscreen or window webview can be created.
            - It requires the following params like a webviewId, webviewType, url, isBackgroundTransparent, orientation, and meta data.
            - For window webview, the metadata must contain the following: posX, posY, height, and width of the window.
            - No event response is expected after passing this event.

        2. ONBOARDING_LOADURL
            - Load a new URL into the webview.
            - It requires two params: webviewId and URL.
            - No event response is expected after passing this event.

        3. ONBOARDING_SET_VISIBILITY
            - Can be used to hide or show a webview.
            - It requires two params: webviewId and its visibility status.
            - No event response is expected after passing this event.

        4. ONBOARDING_CLOSE
            - Closes a webview.
            - It requires a webviewId param.
            - No event response is expected after passing this event.
         */
        val supportedEvents = listOf("ONBOARDING_CREATE_WEBVIEW",
                            "UNITY_WEBVIEW_RESPONSE",
                            "ONBOARDING_LOADURL",
                            "ONBOARDING_SET_VISIBILITY",
                            "ONBOARDING_CLOSE")
    }

    /**
     * Reads one key from a doubly nested payload: the top-level "result" holds a JSON string,
     * whose "extraPayload" is itself a JSON string. For example, result → extraPayload →
     * {"url":"a"} with key "url" gives "a". A missing key gives "" through optString, and so does
     * any parse failure, which is swallowed without logging. Callers that convert the result with
     * toInt therefore throw on a missing numeric field.
     */
    private fun parseExtraMetaDataFromPayload(
        payload: String,
        key: String
    ): String {
        return try{
            val resultString = JSONObject(payload).optString("result")
            val result = JSONObject(resultString)
            val extraPayloadString = result.optString("extraPayload")
            val extraPayload = JSONObject(extraPayloadString)
            extraPayload.optString(key)
        } catch (e: Exception){
            ""
        }
    }

    private fun parseLocationResponseFromPayload(
        payload: String
    ): String{
        return try{
            val resultString = JSONObject(payload).optString("result")
            val result = JSONObject(resultString)
            val extraPayloadString = result.optString("extraPayload")
            val extraPayload = JSONObject(extraPayloadString)
            extraPayload.optString("key")
        } catch (e: Exception){
            ""
        }
    }

    /**
     * Extracts result.eventType. Unlike the extra-metadata helper, a failure here is reported to
     * Crashlytics and the log before returning "". An empty result fails the whitelist check in
     * route.
     */
    private fun parseResponseEventTypeFromPayload(
        payload: String
    ): String {
        return try{
            JSONObject(JSONObject(payload).optString("result")).optString("eventType")
        } catch (e: Exception){
            CrashlyticsUtility.logException(e)
            Logger.e(TAG ,"parseResponseEventTypeFromPayload :: Got Exception while Parsing Payload :: Exception is ${e.message}")
            ""
        }
    }

    /**
     * Extracts result.webviewId the same way, logging on failure and returning "". An empty id
     * then finds no map entry, so the cast in route throws and lands in its catch.
     */
    private fun parseResponseWebviewIdFromPayload(
        payload: String
    ): String {
        return try{
            JSONObject(JSONObject(payload).optString("result")).optString("webviewId")
        } catch (e: Exception){
            CrashlyticsUtility.logException(e)
            Logger.e(TAG, "parseResponseWebviewIdFromPayload :: Got Exception while Parsing Payload :: Exception is ${e.message}")
            ""
        }
    }

    /**
     * The JSONObject constructor throws JSONException when payloadInfo is not valid JSON. In the
     * command branches nothing catches this, so it propagates out of route.
     */
    @Throws(JSONException::class)
    override fun route(commInterface: ComplexLayerCommInterface, pgEvent: PGEvent) {

        // Event names not matched here fall through and are ignored.
        when (pgEvent.eventData.name) {
            "ONBOARDING_CREATE_WEBVIEW" -> {
                val webviewId = JSONObject(pgEvent.payloadInfo).optString("webviewId")
                val webviewType = JSONObject(pgEvent.payloadInfo).optString("webviewType")
                val url = JSONObject(pgEvent.payloadInfo).optString("url")
                // A missing orientation key yields the default "landscape".
                // isBackgroundTransparent defaults to false when absent.
                val orientation = JSONObject(pgEvent.payloadInfo).optString("orientation", "landscape")
                val isTransparent = JSONObject(pgEvent.payloadInfo).optBoolean("isBackgroundTransparent")
                val metaData = JSONObject(pgEvent.payloadInfo).optString("metaData") ?: "{}"
                // A missing metaData key makes optString return "", which is replaced with "{}" so
                // the later JSONObject(penalizedMetaData) calls parse instead of throwing.
                val penalizedMetaData = if(metaData.isEmpty() || metaData == "") "{}" else metaData
                // Only "FULLSCREEN" and "WINDOW" create a webview; any other webviewType leaves
                // the map untouched and does nothing.
                if(webviewType == "FULLSCREEN"){
                    // Assigning under the same webviewId replaces any utility already stored for
                    // it. The comm interface is attached before launchJourney, so the utility can
                    // talk back while it launches.
                    KrakenOnBoardingBridge.utilityWebviewIdMap[webviewId] = OnBoardingFullScreenOnBoardingWebviewUtility()
                    KrakenOnBoardingBridge.utilityWebviewIdMap[webviewId]?.let {
                        it.setupCommInterface(webviewId, commInterface)
                        it.launchJourney(
                            webviewId = webviewId,
                            url = url,
                            isTransparent = isTransparent,
                            orientation = orientation ?: "landscape",
                            metaData = JSONObject(penalizedMetaData)
                        )
                    }
                } else if(webviewType == "WINDOW"){
                    // Window geometry comes from metaData; each absent or non-numeric field
                    // defaults to 0 through optInt.
                    val posX = JSONObject(penalizedMetaData).optInt("posX")
                    val posY = JSONObject(penalizedMetaData).optInt("posY")
                    val height = JSONObject(penalizedMetaData).optInt("height")
                    val width = JSONObject(penalizedMetaData).optInt("width")

                    KrakenOnBoardingBridge.utilityWebviewIdMap[webviewId] = OnBoardingWindowOnBoardingWebviewUtility()
                    KrakenOnBoardingBridge.utilityWebviewIdMap[webviewId]?.let {
                        it.setupCommInterface(webviewId, commInterface)
                        it.launchJourney(
                            webviewId = webviewId,
                            posX = posX,
                            posY = posY,
                            height = height,
                            width = width,
                            url = url,
                            isTransparent = isTransparent,
                            orientation = orientation ?: "landscape",
                            metaData = JSONObject(penalizedMetaData)
                        )
                    }
                }
            }

            "ONBOARDING_LOADURL" -> {
                Logger.e(TAG, "ONBOARDING_WEBVIEW_LOADURL :: Payload is :: ${pgEvent.payloadInfo}")
                val webviewId = JSONObject(pgEvent.payloadInfo).optString("webviewId")
                val url = JSONObject(pgEvent.payloadInfo).optString("url")
                // An unknown webviewId, or a utility with no operation handler yet, makes this
                // safe-call chain do nothing. The same holds for the visibility and close branches
                // below.
                KrakenOnBoardingBridge.utilityWebviewIdMap[webviewId]?.webViewOperationHandler?.loadUrlIntoWebview(
                    url
                )
            }
            "ONBOARDING_SET_VISIBILITY" -> {
                Logger.e(TAG, "ONBOARDING_SET_VISIBILITY :: Payload is :: ${pgEvent.payloadInfo}")
                val webviewId = JSONObject(pgEvent.payloadInfo).optString("webviewId")
                // A missing visibility flag reads as false, so the webview is hidden.
                val isToBeVisible = JSONObject(pgEvent.payloadInfo).optBoolean("visibility")
                KrakenOnBoardingBridge.utilityWebviewIdMap[webviewId]?.webViewOperationHandler?.setVisibilityToWebview(
                    isToBeVisible
                )
            }
            "ONBOARDING_CLOSE" -> {
                Logger.e(TAG, "ONBOARDING_CLOSE :: Payload is :: ${pgEvent.payloadInfo}")
                val webviewId = JSONObject(pgEvent.payloadInfo).optString("webviewId")
                KrakenOnBoardingBridge.utilityWebviewIdMap[webviewId]?.webViewOperationHandler?.closeWebview()
            }
            "UNITY_WEBVIEW_RESPONSE" -> {
                Logger.e(TAG, "UNITY_WEBVIEW_RESPONSE :: Payload is :: ${pgEvent.payloadInfo}")
                // Each parse helper runs again at 184–185 for the same payload, so a malformed
                // payload is reported to Crashlytics twice.
                Logger.e(TAG, "UNITY_CREATE_WEBVIEW_RESPONSE :: Supported Response Events Are :: ${parseResponseEventTypeFromPayload(
                    pgEvent.payloadInfo
                )} "+
                        " :: Webview Id is :: ${parseResponseWebviewIdFromPayload(pgEvent.payloadInfo)} :: Url is :: ${parseExtraMetaDataFromPayload(pgEvent.payloadInfo, "url")}")
                val eventRecieved = parseResponseEventTypeFromPayload(pgEvent.payloadInfo)
                val webviewRecieved = parseResponseWebviewIdFromPayload(pgEvent.payloadInfo)
                // logic to parse the events related to webview only
                if(!webviewSupportsSupportedEvents.contains(eventRecieved)){
                    return
                }
                // The cast throws when no utility is stored under webviewRecieved, including the
                // empty id from a failed parse. It also throws when the stored object is not a
                // BaseOnBoardingWebviewUtility. Either way control goes to the catch below.
                try{(KrakenOnBoardingBridge.utilityWebviewIdMap[webviewRecieved] as BaseOnBoardingWebviewUtility).let {
                    when(eventRecieved){
                        "CREATED" -> {
                        }
                        "ON_CREATE" -> {
                            it.onCreate(
                                webviewId = webviewRecieved
                            )
                        }
                        "ON_RESUME" -> {
                            it.onResume(
                                webviewId = webviewRecieved
                            )
                        }
                        "ON_PAUSE" -> {
                            it.onPause(
                                webviewId = webviewRecieved
                            )
                        }
                        "ON_RESTART" -> {
                            it.onRestart(
                                webviewId = webviewRecieved
                            )
                        }
                        "ON_DESTROY" -> {
                        }
                        "ON_ACTIVITY_RESULT" -> {
                            // requestCode and resultCode come from extraPayload as strings. A
                            // missing value parses to "", and toInt on it throws
                            // NumberFormatException, which is caught below and the event is
                            // dropped.
                            it.onActivityResult(
                                webviewId = webviewRecieved,
                                url =  parseExtraMetaDataFromPayload(pgEvent.payloadInfo, "url"),
                                requestCode = parseExtraMetaDataFromPayload(pgEvent.payloadInfo, "requestCode").toInt(),
                                resultCode = parseExtraMetaDataFromPayload(pgEvent.payloadInfo, "resultCode").toInt(),
                                intentDataInJSON = parseExtraMetaDataFromPayload(pgEvent.payloadInfo, "intentDataInJSON")
                            )
                        }
                        "ON_BACK_PRESSED" -> {
                            it.onBackPress(
                                webviewId = webviewRecieved
                            )
                        }
                        "STARTED_LOADING" -> {
                            it.onPageStarted(
                                webviewId = webviewRecieved,
                                url =  parseExtraMetaDataFromPayload(pgEvent.payloadInfo, "url")
                            )
                        }
                        "SHOULD_OVERRIDE_URL" -> {
                            it.shouldOverrideUrlLoading(
                                webviewId = webviewRecieved,
                                url =  parseExtraMetaDataFromPayload(pgEvent.payloadInfo, "url")
                            )
                        }
                        "SHOULD_INTERCEPT_REQUEST" -> {
                            it.shouldInterceptRequest(
                                webviewId = webviewRecieved,
                                url =  parseExtraMetaDataFromPayload(pgEvent.payloadInfo, "url")
                            )
                        }
                        "EXCEPTION" -> {
                        }
                        "LOADERROR" -> {
                            // Same as above: an absent errorCode makes toInt throw, so
                            // onReceivedError is not called.
                            it.onReceivedError(
                                webviewId = webviewRecieved,
                                errorCode =  parseExtraMetaDataFromPayload(pgEvent.payloadInfo, "errorCode").toInt(),
                                description =  parseExtraMetaDataFromPayload(pgEvent.payloadInfo, "description"),
                                failingUrl =  parseExtraMetaDataFromPayload(pgEvent.payloadInfo, "failingUrl")
                            )
                        }
                        "CLOSED" -> {
                            it.onDestroy(
                                webviewId = webviewRecieved
                            )
                        }
                        "LOADED" -> {
                            it.onPageFinished(
                                webviewId = webviewRecieved,
                                url =  parseExtraMetaDataFromPayload(pgEvent.payloadInfo, "url")
                            )
                        }
                        "CANGOBACK" -> {
                            // String.toBoolean is true only for "true" in any letter case, so an
                            // absent "value" ("") or "1" gives false.
                            it.onCanGoBack(
                                webviewId = webviewRecieved,
                                canGoBack =  parseExtraMetaDataFromPayload(pgEvent.payloadInfo, "value").toBoolean()
                            )
                        }
                        "CANGOFORWARD" -> {
                            it.onCanGoForward(
                                webviewId = webviewRecieved,
                                canGoForward =  parseExtraMetaDataFromPayload(pgEvent.payloadInfo, "value").toBoolean()
                            )
                        }
                        "MINIMIZED" -> {
                            it.onMinimized(
                                webviewId = webviewRecieved
                            )
                        }
                        "MAXIMIZED" -> {
                            it.onMaximized(
                                webviewId = webviewRecieved
                            )
                        }
                        "FINISH" -> {
                            it.onFinish(
                                webviewId = webviewRecieved
                            )
                        }
                    }
                }}catch (e: Exception){
                    // Any exception raised by the lookup, the cast or a parse inside a branch is
                    // logged here with the webviewId, and the response event is dropped.
                    CrashlyticsUtility.logException(e)
                    CrashlyticsUtility.logError("In UNITY_CREATE_WEBVIEW_RESPONSE :: No BaseWebUtility Mapping found for the webviewId $webviewRecieved ::")
                    Logger.e(TAG,"route :: UNITY_CREATE_WEBVIEW_RESPONSE :: No Mapping found for the webviewId $webviewRecieved :: Exception is ${e.message}")
                }
            }
        }
    }
}
