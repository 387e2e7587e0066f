/*
 * Bridges webview permission requests to a native permission check and reports the outcome back to
 * the webview. A request arrives either as an action or as a mid, is normalized into a JSON
 * payload with "data" and "source", and is forwarded as a PGEvent through the event comm
 * interface. When native replies, handleResponseFromNative reads the echoed metadata and,
 * depending on source, either sends lego event 102 or runs a JavaScript callback in the webview.
 * Both collaborators are looked up once by webviewId and may be null, in which case the calls are
 * skipped.
 */
package com.bralanor.dynamicrc.unitymodule.webview.handler

import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.utility.Constants
import com.bralanor.coregame.common.utility.general.RouterUtility
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.dynamicrc.unitymodule.webview.base.BaseWebviewHandler
import com.bralanor.dynamicrc.unitymodule.webview.base.BaseWebviewUtility
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import org.json.JSONException
import org.json.JSONObject
import org.json.JSONTokener

class WebviewPermissionHandler(private val webviewId: String) : BaseWebviewHandler {

    private val TAG = "WebviewPermissionHandle"
    /**
     * Resolved only at construction, so a utility registered for this webviewId afterwards is
     * never picked up and requests are dropped.
     */
    private val eventCommInterface = (BaseWebviewUtility.utilityWebviewIdMap[webviewId] as? BaseWebviewUtility)?.eventCommInterface
    private val webViewOperationHandler = (BaseWebviewUtility.utilityWebviewIdMap[webviewId] as? BaseWebviewUtility)?.webViewOperationHandler

    override fun canHandleAction(action: String): Boolean {
        return action == "START_REQUEST_PERMISSION_FLOW"
    }

    override fun canHandleMid(mid: Int): Boolean {
        return mid == Constants.WebViews.MID_CHECK_PERMISSION
    }

    override fun processAction(action: String, payload: String) {
        if (action == "START_REQUEST_PERMISSION_FLOW") {
            startPermissionRequestFlow(payload)
        }
    }

    override fun handleMidProcessing(mid: Int, payload: String) {
        if (mid == Constants.WebViews.MID_CHECK_PERMISSION) {
            // Requests from mid 101 come from the KYC flow
            val kycFlowPayloadJson = org.json.JSONObject()
            // The raw mid payload is wrapped as a string under "data" so it parses the same way as
            // action payloads; the "kyc_flow" tag later selects the lego event reply.
            kycFlowPayloadJson.put("data", payload)
            kycFlowPayloadJson.put("source", "kyc_flow")
            startPermissionRequestFlow(kycFlowPayloadJson.toString())
        }
    }

    private fun startPermissionRequestFlow(payload: String) {
        // Precondition: payload and its "data" string must be JSON objects, otherwise JSONObject
        // throws a JSONException that nothing here catches.
        val payloadJson = org.json.JSONObject(payload)
        val data = payloadJson.optString("data")
        val dataJson = org.json.JSONObject(data)
        val source = payloadJson.optString("source")
        // optInt yields 0 when "permission" is missing or not numeric, so that ordinal is what
        // gets mapped.
        val permissionName = NativeUtil.assignPermissionTypeFromItsOrdinal(dataJson.optInt("permission")).toString()
        val originId = NativeUtil.assignRCOriginIdFromItsOrdinal(dataJson.optInt("originId")).show()
        Logger.e(TAG, "createCheckPermissionEvent :: Permission Name is :: $permissionName And Origin Id is :: $originId")
        // The second EventInfo carries the name and the source, permissionType and originId keys
        // that handleWebviewPermissionResult reads back, so renaming either side breaks the reply.
        eventCommInterface?.onRouterResponse(
            PGEvent(
                EventInfo("checkPermission", "unity_native_callback"),
                JSONObject().apply {
                    put("permissionName", permissionName)
                    put("originId", originId)
                }.toString(),
                EventInfo(
                    "UNITY_FULLSCREEN_CHECK_PERMISSION",
                    "unity_native_callback",
                    JSONObject().apply {
                        put("webViewId", webviewId)
                        put("source", source)
                        put("permissionType", dataJson.optInt("permission"))
                        put("originId", originId)
                    }.toString()
                )
            )
        )
    }

    fun handleResponseFromNative(pgEvent: PGEvent) {
        Logger.e(TAG, "handleResponseFromNative :: Got Response from Native :: PgEvent is $pgEvent")
        when (pgEvent.eventData.name) {
            "UNITY_FULLSCREEN_CHECK_PERMISSION" -> {
                // Every response rejected by checkPgEventResponse is reported as HARD_DENIED;
                // there is no separate soft-denial outcome.
                if (RouterUtility.checkPgEventResponse(pgEvent.payloadInfo)) {
                    Logger.e(TAG, "onResponseFromNative :: UNITY_FULLSCREEN_CHECK_PERMISSION :: Permission Event is Granted...")
                    handleWebviewPermissionResult(pgEvent,"GRANTED")
                } else {
                    Logger.e(TAG, "onResponseFromNative :: UNITY_FULLSCREEN_CHECK_PERMISSION :: Permission Event is Hard Denied...")
                    handleWebviewPermissionResult(pgEvent,"HARD_DENIED")
                }
            }
        }
    }

    private fun handleWebviewPermissionResult(pgEvent: PGEvent, permissionResult: String) {
        val payloadData = JSONObject(pgEvent.eventData.metaData);
        val source = payloadData.optString("source")
        val originId = payloadData.optInt("originId")
        val permissionType = payloadData.optInt("permissionType")

        when (permissionResult) {
            "GRANTED" -> {
                // Non-KYC sources are used as the JS callback identifier passed to
                // WebviewNativeUtils.androidCallback.
                if(source == "kyc_flow"){
                    val jsonObject = ACRReactJsPermissionResponse(true, permissionType, originId)
                    BaseWebviewUtility.sendLegoEventToWebview(102, jsonObject, webViewOperationHandler)
                }else{
                    // Loading a URL into a WebView must happen on the UI thread; if
                    // webviewActivity is null, no callback is sent.
                    KrakenApplication.webviewActivity?.runOnUiThread(Runnable {
                        val jsonObject = JSONObject()
                        jsonObject.put("success", true)
                        // For example, source "cb-1" becomes the quoted argument "cb-1", while
                        // source "42" stays the bare number 42.
                        val jsCallback = "javascript:WebviewNativeUtils.androidCallback(${toJsArgument(source)}, null, JSON.stringify($jsonObject));"
                        webViewOperationHandler?.loadUrlIntoWebview(jsCallback)
                    })
                }
            }

            "HARD_DENIED" -> {
                if(source == "kyc_flow"){
                    val jsonObject = ACRReactJsPermissionResponse(false, permissionType, originId)
                    BaseWebviewUtility.sendLegoEventToWebview(102, jsonObject, webViewOperationHandler)
                }else{
                    KrakenApplication.webviewActivity?.runOnUiThread(Runnable {
                        val jsonObject = JSONObject()
                        jsonObject.put("success", false)
                        val jsCallback = "javascript:WebviewNativeUtils.androidCallback(${toJsArgument(source)}, null, JSON.stringify($jsonObject));"
                        webViewOperationHandler?.loadUrlIntoWebview(jsCallback)
                    })
                }
            }
        }
    }

    private fun toJsArgument(value: String): String {
        val parsed: Any = try {
            // nextValue parses numbers, booleans, objects and arrays; unparseable text falls back
            // to the raw string.
            JSONTokener(value).nextValue()
        } catch (e: JSONException) {
            value
        }
        return when (parsed) {
            is Number, is Boolean -> parsed.toString()
            else -> JSONObject.quote(parsed.toString()).replace("%", "\\u0025")
        }
    }

    /**
     * Body of lego event 102: success is true for GRANTED and false for HARD_DENIED, while
     * permission and originId echo the request metadata.
     */
    data class ACRReactJsPermissionResponse(var success: Boolean, val permission: Int, val originId: Int)
}
