/*
 * Routes incoming PGEvent messages by event name to webview utilities kept in
 * BaseWebviewUtility.utilityWebviewIdMap, a shared map from webview id to the utility object for
 * that webview. A create event builds a Window, Overlay, FullScreen or MinMax utility, stores it
 * under its id, gives it the comm interface and then launches it. Later UNITY_WEBVIEW_RESPONSE
 * events find that utility again by the id inside their payload and call the method that matches
 * the nested eventType. Permission, payment and contact responses go to WebviewHandlerFactory's
 * manager for the id in the event metadata, but only when that id is in the map. Replies go back
 * through commInterface.onRouterResponse as PGEvents addressed to unity_native_callback.
 */
package com.bralanor.dynamicrc.unitymodule.comm.unitycomm.complex.routers.webvview

import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.ComplexEventRouter
import com.bralanor.coregame.common.communication.nativecomm.ComplexLayerCommInterface
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.utility.analytics.AnalyticsUtil
import com.bralanor.coregame.common.utility.crashlytics.CrashlyticsUtility
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.rnmodule.util.ConnectionStatusReceiver
import com.bralanor.dynamicrc.unitymodule.webview.base.BaseWebviewUtility
import com.bralanor.dynamicrc.unitymodule.webview.handler.factory.WebviewHandlerFactory
import com.bralanor.dynamicrc.unitymodule.webview.webview_types.FullScreenWebviewUtility
import com.bralanor.dynamicrc.unitymodule.webview.webview_types.MinMaxWebviewUtility
import com.bralanor.dynamicrc.unitymodule.webview.webview_types.OverlayWebviewUtility
import com.bralanor.dynamicrc.unitymodule.webview.webview_types.WindowWebviewUtility
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import org.json.JSONObject
import java.util.LinkedList

/**
 * Holds no webview state of its own: everything it creates or finds lives in
 * BaseWebviewUtility.utilityWebviewIdMap. route is its only non-private method.
 */
class WebviewComplexEventRouter : ComplexEventRouter {

    /**
     * These are the eventType values accepted inside a UNITY_WEBVIEW_RESPONSE payload; route
     * returns early for any other value. A listed type with no branch in the inner when, such as
     * EXCEPTION, still goes through the map lookup and then does nothing.
     */
    private val supportedWebviewEventTypes = listOf(
        "CREATED",
        "ON_CREATE",
        "ON_RESUME",
        "ON_PAUSE",
        "ON_RESTART",
        "ON_DESTROY",
        "ON_ACTIVITY_RESULT",
        "ON_BACK_PRESSED",
        "STARTED_LOADING",
        "SHOULD_OVERRIDE_URL",
        "SHOULD_INTERCEPT_REQUEST",
        "EXCEPTION",
        "LOADERROR",
        "LOADED",
        "CLOSED",
        "CANGOBACK",
        "CANGOFORWARD",
        "MINIMIZED",
        "MAXIMIZED",
        "FINISH",
        "RESPONSE_FOR_UNITY",
        "WEBVIEW_CRASH",
        "ON_TOUCH",
        "ANALYTICS_EVENT"
    )

    companion object {
        const val TAG = "WebviewRouter"

        // Holds the same fourteen names that route has when branches for. Nothing in this class
        // reads the list, so a new branch in route has to be added here as a separate edit.
        val supportedEvents: List<String> =
            listOf(
                "UNITY_CREATE_WEBVIEW",
                "UNITY_CREATE_WEBVIEW_INTERNAL",
                "UNITY_WEBVIEW_RESPONSE",
                "destroyOverlayIfExists",
                "UNITY_WEBVIEW_LOCATION_RESPONSE",
                "ACR_START_FETCH_UPI_APP_RESPONSE",
                "ACR_INIT_SDK_RESPONSE",
                "ACR_CANCEL_PAYMENT_RESPONSE",
                "ACR_INITIATE_PAYMENT_RESPONSE",
                "ACR_RETURN_UPI_APPS_RESPONSE",
                "ACR_INITIATE_JUSPAY_PAYMENT",
                "UNITY_WEBVIEW_CONTACT_RESPONSE",
                "UNITY_WEBVIEW_FULLSCREEN_CONTACT_RESPONSE",
                "UNITY_FULLSCREEN_CHECK_PERMISSION"
            )
    }

    /**
     * Walks two levels of nesting: the top-level "result" is parsed as a JSON object, its
     * "extraPayload" is parsed again, and key is read from that. For example, result
     * {"extraPayload": {"url": "a"}} with key "url" gives "a". A missing key gives "", and so does
     * any parse failure, for example when "result" is absent and JSONObject("") throws. The
     * failure is not logged.
     */
    private fun parseExtraMetaDataFromPayload(payload: String, key: String): String {
        return try {
            JSONObject(JSONObject(payload).optString("result")).let {
                JSONObject(it.optString("extraPayload")).optString(key)
            }
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * Takes the same result, then extraPayload path as parseExtraMetaDataFromPayload, but always
     * reads the literal key "key". It returns "" on any failure.
     */
    private fun parseLocationResponseFromPayload(payload: String): String {
        return try {
            JSONObject(JSONObject(payload).optString("result")).let {
                JSONObject(it.optString("extraPayload")).optString("key")
            }
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * Returns the whole extraPayload object instead of one field. On failure it returns an empty
     * JSONObject, so callers can call optString or toString on the result without a null check.
     */
    private fun parsePayloadFromEvent(payload: String): JSONObject {
        return try {
            JSONObject(JSONObject(payload).optString("result")).let {
                JSONObject(it.optString("extraPayload"))
            }
        } catch (e: Exception) {
            JSONObject()
        }
    }

    /**
     * Reads eventType one level down, inside "result", not inside extraPayload. On failure it logs
     * the exception and returns "". That value is not in supportedWebviewEventTypes, so route
     * drops the event.
     */
    private fun parseResponseEventTypeFromPayload(payload: String): String {
        return try {
            JSONObject(JSONObject(payload).optString("result")).let {
                it.optString("eventType")
            }
        } catch (e: Exception) {
            CrashlyticsUtility.logException(e)
            Logger.e(
                TAG,
                "parseResponseEventTypeFromPayload :: Got Exception while Parsing Payload :: Exception is ${e.message}"
            )
            ""
        }
    }

    /**
     * Reads webviewId from inside "result". On failure it returns "". The create branch also reads
     * ids with optString, so "" finds a map entry only if a webview was created from a payload
     * that had no webviewId.
     */
    private fun parseResponseWebviewIdFromPayload(payload: String): String {
        return try {
            JSONObject(JSONObject(payload).optString("result")).let {
                it.optString("webviewId")
            }
        } catch (e: Exception) {
            CrashlyticsUtility.logException(e)
            Logger.e(
                TAG,
                "parseResponseWebviewIdFromPayload :: Got Exception while Parsing Payload :: Exception is ${e.message}"
            )
            ""
        }
    }

    /**
     * Chooses a branch by pgEvent.eventData.name. A name with no branch falls through the when,
     * and nothing happens and no reply is sent.
     */
    override fun route(commInterface: ComplexLayerCommInterface, pgEvent: PGEvent) {
        when (pgEvent.eventData.name) {
            "destroyOverlayIfExists" -> {
                Logger.e(
                    TAG,
                    "UNITY_DESTROY_MIN_MAX_WEBVIEW :: Response Payload is :: ${pgEvent.payloadInfo} ::"
                )

                // Closes every MinMax utility in the shared map. Keys are collected first and
                // removed only after the loop, so the map is never changed while it is being
                // iterated.
                try {
                    //close active min max overlays
                    val keysToRemove = LinkedList<String>()
                    for ((key, baseWebviewUtility) in BaseWebviewUtility.utilityWebviewIdMap) {
                        if (baseWebviewUtility is MinMaxWebviewUtility) {
                            baseWebviewUtility.hideActionHead()
                            baseWebviewUtility.closeOverlay()
                            keysToRemove.add(key)
                        }
                    }
                    for (key in keysToRemove) {
                        BaseWebviewUtility.utilityWebviewIdMap.remove(key)
                    }
                } catch (e: Exception) {
                    Logger.e(
                        TAG,
                        "UNITY_DESTROY_MIN_MAX_WEBVIEW :: Got Exception in destroying the MinMax Webviews :: Exception is ${e.message}"
                    )
                    CrashlyticsUtility.logException(e)
                }

                // The onOverlayClosed reply is sent after the try block. It goes out whether or
                // not any MinMax webview existed and whether or not closing one threw. It always
                // carries isSuccess true and an empty result.
                val eventInfo = EventInfo("onOverlayClosed", "unity_native_callback")
                val eventDestinationInfo = EventInfo("unity_native_callback", "unity_native_callback")
                val response = JSONObject()
                response.put("isSuccess", true)
                response.put("result", "")
                commInterface.onRouterResponse(PGEvent(eventInfo, response.toString(), eventDestinationInfo))
            }

            "UNITY_CREATE_WEBVIEW",
            "UNITY_CREATE_WEBVIEW_INTERNAL" -> {
                Logger.d(TAG, "UNITY_CREATE_WEBVIEW:: ${pgEvent.payloadInfo}")
                // Parses the raw payload without a try. Malformed JSON throws JSONException out of
                // route, and no reply is sent.
                val payload = JSONObject(pgEvent.payloadInfo)
                val webviewId = payload.optString("webviewId")
                val webviewType = payload.optString("webviewType")
                val url = payload.optString("url")
                // The "landscape" fallback applies only when the key is absent. A payload that
                // sends "" passes "" on to the utility.
                val orientation = payload.optString("orientation", "landscape")
                val isBackgroundTransparent = payload.optBoolean("isBackgroundTransparent")
                // optString returns "" for a missing key rather than null. So the isEmpty check
                // below, not the elvis, is what replaces a missing metaData with "{}".
                var metaData = payload.optString("metaData") ?: "{}"
                val htmlPayload = payload.optString("htmlPayload")
                val isMandatoryWebview = payload.optBoolean("isMandatoryWebview")

                if (metaData.isEmpty() || metaData == "") {
                    metaData = "{}"
                }
                // Throws if metaData is present but is not valid JSON, and nothing in this branch
                // catches it.
                val metaDataObject = JSONObject(metaData)
                // Copies the top-level isMandatoryWebview flag into the metadata object, so the
                // utilities that receive metaDataObject also get this flag.
                metaDataObject.put("isMandatoryWebview", isMandatoryWebview)

                Logger.d(
                    TAG,
                    "ConnectionStatusReceiver = ${ConnectionStatusReceiver.isConnected()}"
                )
                // Offline creation is refused unless the type is WINDOW or the webview is
                // mandatory. For example, OVERLAY offline and not mandatory sends
                // webviewCreateFailed. FULLSCREEN offline with isMandatoryWebview true is still
                // created.
                if (!ConnectionStatusReceiver.isConnected() && webviewType != "WINDOW" && !isMandatoryWebview) {
                    Logger.d(TAG, "WEBVIEW_CREATE_FAILED")
                    // Falls back to webviewActivity when no current activity is set.
                    val currentActivity = KrakenApplication.currentActivity ?: KrakenApplication.webviewActivity
                    NativeUtil.showDisconnectToast(currentActivity)
                    // Records a new, unthrown Exception carrying the id and url, so Crashlytics
                    // keeps a record of the refused create.
                    CrashlyticsUtility.logException(
                        Exception(
                            "Trying to create webview without internet. WebviewID :: $webviewId :: Url is :: $url"
                        )
                    )
                    // Unlike RESPONSE_FOR_UNITY below, "result" here is a nested JSON object, not
                    // a string. It carries isSuccess true, and no utility is stored in the map for
                    // this id.
                    val eventInfo = EventInfo("webviewCreateFailed", "unity_native_callback")
                    val eventDestinationInfo = EventInfo("unity_native_callback", "unity_native_callback")
                    val response = JSONObject()
                    response.put("isSuccess", true)
                    val result = JSONObject()
                    result.put("webviewId", webviewId)
                    result.put("webviewType", webviewType)
                    response.put("result", result)
                    commInterface.onRouterResponse(
                        PGEvent(
                            eventInfo,
                            response.toString(),
                            eventDestinationInfo
                        )
                    )
                    // Only the presence of the ploHtmlContent key is checked; its value is not
                    // read.
                    if (metaDataObject.has("ploHtmlContent")) {
                        NativeUtil.firePLOWebviewNotShownEvent()
                    }
                } else {
                    // A webviewType outside these four cases matches no branch. That includes ""
                    // when the key is missing. Nothing is created and no reply is sent.
                    when (webviewType) {
                        "WINDOW" -> {
                            // Position and size come from the raw metaData string, which is parsed
                            // again for each field. A missing field reads as 0.
                            val posX = JSONObject(metaData).optInt("posX")
                            val posY = JSONObject(metaData).optInt("posY")
                            val windowHeight = JSONObject(metaData).optInt("height")
                            val windowWidth = JSONObject(metaData).optInt("width")
                            // Storing a utility under an id overwrites any utility already stored
                            // under that id in the map.
                            BaseWebviewUtility.utilityWebviewIdMap[webviewId] =
                                WindowWebviewUtility()
                            val windowWebviewUtility =
                                BaseWebviewUtility.utilityWebviewIdMap[webviewId]
                            // Every branch calls setupCommInterface before launchJourney, so each
                            // utility holds the id and comm interface by the time its journey is
                            // launched.
                            windowWebviewUtility?.apply {
                                setupCommInterface(
                                    webviewId,
                                    commInterface
                                )
                                launchJourney(
                                    webviewId,
                                    posX,
                                    posY,
                                    windowHeight,
                                    windowWidth,
                                    url,
                                    isBackgroundTransparent = isBackgroundTransparent,
                                    orientation = orientation ?: "landscape",
                                    metaDataObject = metaDataObject
                                )
                            }
                        }

                        "OVERLAY" -> {
                            // OVERLAY passes no position or size, so only url, transparency,
                            // orientation and metadata reach launchJourney.
                            BaseWebviewUtility.utilityWebviewIdMap[webviewId] =
                                OverlayWebviewUtility()
                            val overlayWebviewUtility =
                                BaseWebviewUtility.utilityWebviewIdMap[webviewId]
                            overlayWebviewUtility?.apply {
                                setupCommInterface(
                                    webviewId,
                                    commInterface
                                )
                                launchJourney(
                                    webviewId,
                                    urlToLoad = url,
                                    isBackgroundTransparent = isBackgroundTransparent,
                                    orientation = orientation ?: "landscape",
                                    metaDataObject = metaDataObject
                                )
                            }
                        }

                        "FULLSCREEN" -> {
                            BaseWebviewUtility.utilityWebviewIdMap[webviewId] =
                                FullScreenWebviewUtility()
                            val fullscreenWebviewUtility =
                                BaseWebviewUtility.utilityWebviewIdMap[webviewId]
                            fullscreenWebviewUtility?.apply {
                                setupCommInterface(webviewId, commInterface)
                                launchJourney(
                                    webviewId = webviewId,
                                    urlToLoad = url,
                                    isBackgroundTransparent = isBackgroundTransparent,
                                    orientation = orientation ?: "landscape",
                                    metaDataObject = metaDataObject
                                )
                            }
                        }

                        "MIN_MAX" -> {
                            //close active min max overlays
                            try {
                                // Only one MinMax webview is kept: all existing MinMax utilities
                                // are closed and removed before the new one is stored. If the new
                                // id equals an existing MinMax id, the old utility is closed and
                                // removed, and then a fresh one is stored under that id.
                                val keysToRemove = LinkedList<String>()
                                for ((key, baseWebviewUtility) in BaseWebviewUtility.utilityWebviewIdMap) {
                                    if (baseWebviewUtility is MinMaxWebviewUtility) {
                                        baseWebviewUtility.hideActionHead()
                                        baseWebviewUtility.closeOverlay()
                                        keysToRemove.add(key)
                                    }
                                }
                                for (key in keysToRemove) {
                                    BaseWebviewUtility.utilityWebviewIdMap.remove(key)
                                }
                            } catch (e: Exception) {
                                Logger.e(
                                    TAG,
                                    "UNITY_DESTROY_MIN_MAX_WEBVIEW :: Got Exception in destroying the MinMax Webviews :: Exception is ${e.message}"
                                )
                                CrashlyticsUtility.logException(e)
                            }

                            BaseWebviewUtility.utilityWebviewIdMap[webviewId] =
                                MinMaxWebviewUtility()
                            val minMaxWebviewUtility =
                                BaseWebviewUtility.utilityWebviewIdMap[webviewId]
                            minMaxWebviewUtility?.apply {
                                setupCommInterface(webviewId, commInterface)
                                // The MinMax launch is the only one that gets no metaDataObject.
                                // So metaData and the isMandatoryWebview flag added to it do not
                                // reach MinMax webviews.
                                launchJourney(
                                    webviewId = webviewId,
                                    urlToLoad = url,
                                    isBackgroundTransparent = isBackgroundTransparent,
                                    orientation = orientation ?: "landscape"
                                )
                            }
                        }
                    }
                }
            }
            "UNITY_FULLSCREEN_CHECK_PERMISSION" -> {
                Logger.e(
                    TAG,
                    "UNITY_MODULE_RESPONSE :: Response Payload is :: ${pgEvent.payloadInfo} :: MetaData :: ${pgEvent.eventData.metaData}"
                )
                // The id comes from the event metadata key "webViewId", with a capital V, not from
                // the payload. An empty or unmapped id is ignored without a reply.
                val metaDataJSON = JSONObject(pgEvent.eventData.metaData)
                val webviewId = metaDataJSON.optString("webViewId")
                if (webviewId.isNotEmpty() && BaseWebviewUtility.utilityWebviewIdMap[webviewId] != null) {
                    WebviewHandlerFactory.getManager(webviewId)
                        .handleResponseFromNative(pgEvent, "TYPE_PERMISSION")
                }
            }

            "UNITY_WEBVIEW_RESPONSE" -> {
                Logger.e(TAG, "UNITY_WEBVIEW_RESPONSE :: Payload is :: ${pgEvent.payloadInfo}")
                // This log line runs both payload parsers again. So a malformed payload is
                // reported to Crashlytics twice, once here and once in the assignments below.
                Logger.e(
                    TAG,
                    "UNITY_CREATE_WEBVIEW_RESPONSE :: Supported Response Events Are :: ${
                        parseResponseEventTypeFromPayload(
                            pgEvent.payloadInfo
                        )
                    }  :: Webview Id is :: ${parseResponseWebviewIdFromPayload(pgEvent.payloadInfo)} :: Url is :: ${
                        parseExtraMetaDataFromPayload(
                            pgEvent.payloadInfo, "url"
                        )
                    }"
                )
                val eventType = parseResponseEventTypeFromPayload(pgEvent.payloadInfo)
                val webviewId = parseResponseWebviewIdFromPayload(pgEvent.payloadInfo)

                // Any eventType not in supportedWebviewEventTypes is dropped silently. This
                // includes the empty string returned when parsing fails.
                if (!supportedWebviewEventTypes.contains(eventType)) {
                    return
                }
                try {
                    // The !! throws when the id has no map entry. The catch below handles it, so
                    // events for unknown ids are logged and dropped. The same catch also handles
                    // any exception raised inside a branch.
                    val utilityWebView = BaseWebviewUtility.utilityWebviewIdMap[webviewId]!!
                    when (eventType) {
                        "CREATED" -> {
                            utilityWebView.onWebviewCreated(webviewId)
                        }

                        "ON_ACTIVITY_RESULT" -> {
                            // optString returns numeric JSON values in string form, so requestCode
                            // may be sent as a number or as a string. For example, 101 becomes
                            // "101" and then 101. A missing code gives "", and toInt throws
                            // NumberFormatException into the catch below.
                            utilityWebView.onActivityResult(
                                webviewId,
                                parseExtraMetaDataFromPayload(pgEvent.payloadInfo, "url"),
                                parseExtraMetaDataFromPayload(pgEvent.payloadInfo, "requestCode").toInt(),
                                parseExtraMetaDataFromPayload(pgEvent.payloadInfo, "resultCode").toInt(),
                                parseExtraMetaDataFromPayload(pgEvent.payloadInfo, "intentDataInJSON")
                            )
                        }

                        "ON_BACK_PRESSED" -> {
                            utilityWebView.onBackPress(webviewId)
                        }

                        "LOADERROR" -> {
                            // A missing or non-numeric errorCode makes toInt throw. The catch
                            // below then logs it with its no-mapping message, and onReceivedError
                            // is not called.
                            utilityWebView.onReceivedError(
                                webviewId,
                                parseExtraMetaDataFromPayload(pgEvent.payloadInfo, "errorCode").toInt(),
                                parseExtraMetaDataFromPayload(pgEvent.payloadInfo, "description"),
                                parseExtraMetaDataFromPayload(pgEvent.payloadInfo, "failingUrl")
                            )
                        }

                        "ON_CREATE" -> {
                            utilityWebView.onCreate(webviewId)
                        }

                        "ON_PAUSE" -> {
                            utilityWebView.onPause(webviewId)
                        }

                        "ON_DESTROY" -> {
                            //no op
                        }

                        "STARTED_LOADING" -> {
                            utilityWebView.onPageStarted(
                                webviewId,
                                parseExtraMetaDataFromPayload(pgEvent.payloadInfo, "url")
                            )
                        }

                        "CANGOBACK" -> {
                            // toBoolean returns true only for "true", ignoring case. A missing
                            // value, "" or any other text gives false.
                            utilityWebView.onCanGoBack(
                                webviewId,
                                parseExtraMetaDataFromPayload(pgEvent.payloadInfo, "value").toBoolean()
                            )
                        }

                        "CANGOFORWARD" -> {
                            // The same toBoolean rule as CANGOBACK applies: only "true", in any
                            // case, gives true.
                            utilityWebView.onCanGoForward(
                                webviewId,
                                parseExtraMetaDataFromPayload(pgEvent.payloadInfo, "value").toBoolean()
                            )
                        }

                        "LOADED" -> {
                            utilityWebView.onPageFinished(
                                webviewId,
                                parseExtraMetaDataFromPayload(pgEvent.payloadInfo, "url"),
                            )
                        }

                        "SHOULD_OVERRIDE_URL" -> {
                            utilityWebView.shouldOverrideUrlLoading(
                                webviewId,
                                parseExtraMetaDataFromPayload(pgEvent.payloadInfo, "url")
                            )
                        }

                        "SHOULD_INTERCEPT_REQUEST" -> {
                            utilityWebView.shouldInterceptRequest(
                                webviewId,
                                parseExtraMetaDataFromPayload(pgEvent.payloadInfo, "url")
                            )
                        }

                        "CLOSED" -> {
                            // Passes the whole extraPayload object, which is empty when missing.
                            // This branch does not itself remove the id from utilityWebviewIdMap.
                            utilityWebView.onDestroy(webviewId, parsePayloadFromEvent(pgEvent.payloadInfo))
                        }

                        "MINIMIZED" -> {
                            utilityWebView.onMinimized(webviewId)
                        }

                        "MAXIMIZED" -> {
                            utilityWebView.onMaximized(webviewId)
                        }

                        "FINISH" -> {
                            utilityWebView.onFinish(webviewId)
                        }

                        "ON_RESTART" -> {
                            utilityWebView.onRestart(webviewId)
                        }

                        "WEBVIEW_CRASH" -> {
                            utilityWebView.onWebviewCrashed(
                                webviewId,
                                parseExtraMetaDataFromPayload(pgEvent.payloadInfo, "url")
                            )
                        }

                        "ON_TOUCH" -> {
                            // The extraPayload object is turned back into a JSON string. A missing
                            // payload becomes "{}".
                            val payload = parsePayloadFromEvent(pgEvent.payloadInfo).toString()
                            utilityWebView.onTouch(webviewId, payload)
                        }

                        "RESPONSE_FOR_UNITY" -> {
                            // This branch never uses utilityWebView, but the lookup above still
                            // throws for an unmapped id, so the reply is sent only for mapped
                            // webviews.
                            val eventInfo = EventInfo(
                                "_onJsCallback"
                            )
                            val eventDestinationInfo = EventInfo("unity_native_callback", "unity_native_callback")
                            val response = JSONObject()
                            response.put("isSuccess", true)
                            val result = JSONObject()
                            result.put(
                                "message",
                                parseExtraMetaDataFromPayload(pgEvent.payloadInfo, "message")
                            )
                            // Here "result" is stored as a serialised JSON string, not a nested
                            // object. For example, message "hi" produces a result value of
                            // "{\"message\":\"hi\"}". A missing message gives "".
                            response.put("result", result.toString())
                            commInterface.onRouterResponse(
                                PGEvent(
                                    eventInfo,
                                    response.toString(),
                                    eventDestinationInfo
                                )
                            )
                        }

                        "ON_RESUME" -> {
                            utilityWebView.onResume(webviewId)
                        }

                        "ANALYTICS_EVENT" -> {
                            // analyticsPayload is a JSON string held inside extraPayload. When it
                            // is missing, JSONObject("") throws and the event goes to the catch
                            // below without being sent.
                            val analyticsPayload = parsePayloadFromEvent(pgEvent.payloadInfo)
                                .optString("analyticsPayload")

                            JSONObject(analyticsPayload).apply {
                                AnalyticsUtil.sendAnalyticsEvent(
                                    "clickStreamData",
                                    AnalyticsUtil.createNewTaxonomyAnalyticsPayload(
                                        optString("eventName"),
                                        optString("eventId"),
                                        "",
                                        optString("metadata"),
                                        true
                                    )
                                )
                            }
                        }
                    }
                } catch (e: Exception) {
                    // All failures in the branch above end up here and are logged under the
                    // no-mapping message. That includes an unmapped id, a bad number and bad
                    // analytics JSON.
                    CrashlyticsUtility.logException(e)
                    CrashlyticsUtility.logError(
                        "In UNITY_CREATE_WEBVIEW_RESPONSE :: " +
                                "No BaseWebUtility Mapping found for the webviewId $webviewId" +
                                " ::"
                    )
                    Logger.e(
                        TAG,
                        "route :: UNITY_CREATE_WEBVIEW_RESPONSE :: No Mapping found for the webviewId $webviewId :: Exception is ${e.message}"
                    )
                }
            }

            "UNITY_WEBVIEW_LOCATION_RESPONSE" -> {
                Logger.e(
                    TAG,
                    "UNITY_WEBVIEW_LOCATION_RESPONSE :: Response Payload is :: ${pgEvent.payloadInfo} :: MetaData :: ${pgEvent.eventData.metaData}"
                )
                // As in the permission branch, the id, url and source all come from the event
                // metadata, not the payload. The raw payload is passed through unparsed.
                val metaDataJSON = JSONObject(pgEvent.eventData.metaData)
                val webviewID = metaDataJSON.optString("webViewId")
                if (webviewID.isNotEmpty() && BaseWebviewUtility.utilityWebviewIdMap[webviewID] != null) {
                    // metadata "url" is passed as url and "source" as source.
                    val url = metaDataJSON.optString("url")
                    val source = metaDataJSON.optString("source")

                    // The cast is not checked. If the id maps to a utility that is not a
                    // FullScreenWebviewUtility, ClassCastException escapes route, because this
                    // branch has no try.
                    val fullscreenWebviewUtility =
                        BaseWebviewUtility.utilityWebviewIdMap[webviewID] as FullScreenWebviewUtility
                    fullscreenWebviewUtility.onValidLocationResponse(
                        pgEvent.payloadInfo, source, url, webviewID
                    )
                }
            }

            "ACR_INIT_SDK_RESPONSE",
            "ACR_CANCEL_PAYMENT_RESPONSE",
            "ACR_RETURN_UPI_APPS_RESPONSE",
            "ACR_INITIATE_PAYMENT_RESPONSE",
            "ACR_INITIATE_JUSPAY_PAYMENT",
            "ACR_START_FETCH_UPI_APP_RESPONSE" -> {
                Logger.e(
                    TAG,
                    "UNITY_MODULE_RESPONSE :: Response Payload is :: ${pgEvent.payloadInfo} :: " +
                            "MetaData :: ${pgEvent.eventData.metaData}"
                )
                val metaDataJSON = JSONObject(pgEvent.eventData.metaData)
                val webviewID = metaDataJSON.optString("webViewId")
                // All six payment-related names get the same handling: a mapped id is handed to
                // its manager with "TYPE_ADD_CASH", and an empty or unmapped id is ignored.
                if (webviewID.isNotEmpty() && BaseWebviewUtility.utilityWebviewIdMap[webviewID] != null) {
                    WebviewHandlerFactory.getManager(webviewID)
                        .handleResponseFromNative(pgEvent, "TYPE_ADD_CASH")
                }
            }

            "UNITY_WEBVIEW_CONTACT_RESPONSE",
            "UNITY_WEBVIEW_FULLSCREEN_CONTACT_RESPONSE" -> {
                Logger.e(
                    TAG,
                    "UNITY_MODULE_RESPONSE :: Response Payload is :: ${pgEvent.payloadInfo} :: " +
                            "MetaData :: ${pgEvent.eventData.metaData}"
                )
                val metaDataJSON = JSONObject(pgEvent.eventData.metaData)
                val webviewID = metaDataJSON.optString("webViewId")
                // optString never returns null, so this test behaves like the isNotEmpty checks in
                // the other metadata branches.
                if (!webviewID.isNullOrEmpty() &&
                    BaseWebviewUtility.utilityWebviewIdMap[webviewID] != null
                ) {
                    // Both contact response names are passed to the manager with the same
                    // "TYPE_CONTACT" tag.
                    WebviewHandlerFactory.getManager(webviewID)
                        .handleResponseFromNative(pgEvent, "TYPE_CONTACT")
                }
            }
        }
    }
}
