/*
 * Relays a webview's FETCH_CONTACTS request to the native router and answers the page.
 * processAction turns the payload into a callback id, and fetchContacts sends a routed event
 * carrying it. handleResponseFromNative matches the reply by name and source, stores the contacts
 * in the "contacts" runtime variable and calls the page's JavaScript callback. Both collaborators
 * are read once from utilityWebviewIdMap at construction. If the id is not registered then, they
 * stay null and the null-safe calls do nothing.
 */
package com.bralanor.coregame.common.utility.webview.handler

import android.util.Log
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.communication.nativecomm.unity.webview.WebviewOperation
import com.bralanor.coregame.common.utility.general.RouterUtility
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.common.utility.runtimevars.RunTimeVarsUtility
import com.bralanor.dynamicrc.unitymodule.webview.base.BaseWebviewHandler
import com.bralanor.dynamicrc.unitymodule.webview.base.BaseWebviewUtility
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import org.json.JSONObject

class WebviewContactHandler(private val webviewId: String): BaseWebviewHandler {
    private val TAG = "WebviewContactHandler"


    /**
     * For Native Event Communication
     */
    private val eventCommInterface = BaseWebviewUtility.utilityWebviewIdMap[webviewId]?.eventCommInterface

    /**
     * For Webview operation using main webview
     */
    private val webViewOperationHandler:WebviewOperation? = BaseWebviewUtility.utilityWebviewIdMap[webviewId]?.webViewOperationHandler


    /**
     * Metadata travels with the request so the reply can be routed back: source marks the reply as
     * this handler's, and callbackId is echoed to the JavaScript callback.
     */
    private fun fetchContacts(message: Int){
        eventCommInterface?.onRouterResponse(
            PGEvent(
                EventInfo("fetchcontact", "contact"),
                "",
                EventInfo("UNITY_WEBVIEW_FULLSCREEN_CONTACT_RESPONSE", "unity_native_callback", JSONObject().apply {
                    put("webViewId", webviewId)
                    put("callbackId", message)
                    put("source", "js_fetchContacts")
                }.toString())
            )
        )
    }

    override fun canHandleAction(action: String): Boolean {
        return action == "FETCH_CONTACTS"
    }

    override fun canHandleMid(mid: Int): Boolean {
        return false
    }

    override fun handleMidProcessing(mid: Int, data: String) {
        Log.e(TAG, "handleMidProcessing :: Mid is :: $mid")
    }

    fun handleResponseFromNative(pgEvent: PGEvent) {
        Logger.e(TAG, "handleResponseFromNative :: Got Response from Native :: PgEvent is $pgEvent")
        when (pgEvent.eventData.name) {
            "UNITY_WEBVIEW_FULLSCREEN_CONTACT_RESPONSE" -> {
                val metaData = pgEvent.eventData.metaData
                var callbackId: Int? = null
                // Replies without metadata or with another source are ignored. Inside this branch
                // metadata is non-null, so callbackId becomes the echoed id, or 0 if it is absent.
                if ((metaData?.let { JSONObject(it).optString("source") }) == "js_fetchContacts")
                {
                    pgEvent.eventData.metaData?.let { callbackId = JSONObject(it).optInt("callbackId") }

                    // When the check fails, contacts are reset to "[]" so the page still receives
                    // a valid array.
                    if(RouterUtility.checkPgEventResponse(pgEvent.payloadInfo))
                    {
                        val result = JSONObject(pgEvent.payloadInfo).optString("result")
                        KrakenApplication.updateRuntimeVar("contacts", result)
                    }
                    else{
                        KrakenApplication.updateRuntimeVar("contacts", "[]")
                    }
                    // The stored text is inserted as a JavaScript expression, and JSON.stringify
                    // turns it back into a string, e.g. androidCallback(7, null,
                    // JSON.stringify([...])).
                    webViewOperationHandler?.let { webViewOperation ->
                        webViewOperation.loadUrlIntoWebview(
                            "javascript:WebviewNativeUtils.androidCallback($callbackId, null, JSON.stringify(${RunTimeVarsUtility.getStringRunTimeVar("contacts", "[]")}));"
                        )
                    }
                }
            }
        }
    }

    override fun processAction(action: String, payload: String) {
        when (action) {
            "FETCH_CONTACTS" -> {
                // The payload must be a decimal integer; toInt throws NumberFormatException
                // otherwise.
                fetchContacts(payload.toInt())
            }

        }
    }
}
