/*
 * A create event builds a new RNFullScreenWebviewUtility, stores it in the shared map under its
 * webviewId, hands it the comm interface and launches the page. Later response events carry the
 * webviewId inside a nested result and are sent to the matching utility by eventType; ON_DESTROY
 * also removes the map entry. Events for unknown ids or unknown types are dropped.
 */
package com.bralanor.dynamic_rn.communications.complex.routers.webview

import com.bralanor.coregame.common.ComplexEventRouter
import com.bralanor.coregame.common.communication.nativecomm.ComplexLayerCommInterface
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.pgeventbus.event.PGEvent
import org.json.JSONObject

/**
 * The RN side of the webview events: UNITY_CREATE_WEBVIEW opens a full-screen webview kept in
 * RNFullScreenWebviewUtility.utilityWebviewIdMap, and UNITY_WEBVIEW_RESPONSE passes each
 * lifecycle event of that webview back to its utility.
 */
class WebviewComplexEventRouter : ComplexEventRouter {

    override fun route(commInterface: ComplexLayerCommInterface, pgEvent: PGEvent) {
        Logger.d(TAG, "route :: ${pgEvent.eventData.name} :: ${pgEvent.payloadInfo}")
        when (pgEvent.eventData.name) {
            "UNITY_CREATE_WEBVIEW" -> {
                val payload = JSONObject(pgEvent.payloadInfo)
                val webviewId = payload.optString("webviewId")
                val metaData = payload.optString("metaData").ifBlank { "{}" }
                val utility = RNFullScreenWebviewUtility()
                // A second create with the same id replaces the earlier utility. The entry exists
                // before launchJourney runs, so responses for this id can already be routed.
                RNFullScreenWebviewUtility.utilityWebviewIdMap[webviewId] = utility
                utility.setupCommInterface(webviewId, commInterface)
                utility.launchJourney(
                    webviewId = webviewId,
                    url = payload.optString("url"),
                    canOverride = payload.optBoolean("isBackgroundTransparent"),
                    orientationInfo = payload.optString("orientation").ifBlank { "portrait" },
                    metaDataJson = JSONObject(metaData)
                )
            }
            "UNITY_WEBVIEW_RESPONSE" -> {
                // optString returns JSON text whether result is a nested object or a string, so
                // both forms parse. A missing result gives an empty object.
                val result = JSONObject(JSONObject(pgEvent.payloadInfo).optString("result").ifBlank { "{}" })
                val webviewId = result.optString("webviewId")
                // Parsed the same way; page, error and activity-result events read their fields
                // from it.
                val extraPayload = JSONObject(result.optString("extraPayload").ifBlank { "{}" })
                // With no utility for this id, for example after ON_DESTROY, the event is dropped.
                val utility = RNFullScreenWebviewUtility.utilityWebviewIdMap[webviewId] ?: return
                when (result.optString("eventType")) {
                    "ON_CREATE" -> utility.onCreate(webviewId)
                    "ON_RESUME" -> utility.onResume(webviewId)
                    "ON_RESTART" -> utility.onRestart(webviewId)
                    "ON_PAUSE" -> utility.onPause(webviewId)
                    "ON_BACK_PRESSED" -> utility.onBackPress(webviewId)
                    "ON_FINISH" -> utility.onFinish(webviewId)
                    "MINIMIZED" -> utility.onMinimized(webviewId)
                    "MAXIMIZED" -> utility.onMaximized(webviewId)
                    "STARTED_LOADING" -> utility.onPageStarted(webviewId, extraPayload.optString("url"))
                    "FINISHED_LOADING" -> utility.onPageFinished(webviewId, extraPayload.optString("url"))
                    "SHOULD_OVERRIDE_URL_LOADING" -> utility.shouldOverrideUrlLoading(webviewId, extraPayload.optString("url"))
                    "SHOULD_INTERCEPT_REQUEST" -> utility.shouldInterceptRequest(webviewId, extraPayload.optString("url"))
                    "CANGOBACK" -> utility.onCanGoBack(webviewId, extraPayload.optBoolean("canGoBack"))
                    "CANGOFORWARD" -> utility.onCanGoForward(webviewId, extraPayload.optBoolean("canGoForward"))
                    "LOADERROR" -> utility.onReceivedError(webviewId, extraPayload.optInt("errorCode"),
                            extraPayload.optString("description"), extraPayload.optString("failingUrl"))
                    "ON_ACTIVITY_RESULT" -> utility.onActivityResult(webviewId, extraPayload.optString("url"),
                            extraPayload.optInt("requestCode"), extraPayload.optInt("resultCode"),
                            extraPayload.optString("intentDataInJSON"))
                    "ON_DESTROY" -> {
                        utility.onDestroy(webviewId)
                        // Removed after onDestroy, so any later event for this id returns at the
                        // map lookup.
                        RNFullScreenWebviewUtility.utilityWebviewIdMap.remove(webviewId)
                    }
                    "RESPONSE_FOR_UNITY" -> utility.onResponseFromNative(pgEvent)
                }
            }
        }
    }

    companion object {
        const val TAG = "RNWebviewRouter"
        val supportedEvents = listOf("UNITY_CREATE_WEBVIEW", "UNITY_WEBVIEW_RESPONSE")
    }
}
