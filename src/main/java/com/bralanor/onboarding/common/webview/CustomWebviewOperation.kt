/*
 * Sends commands for one webview over a ComplexLayerCommInterface. Every public method builds a
 * JSONObject holding the webview id, an action name and that action's arguments. It wraps the JSON
 * text in a PGEvent whose event name equals the action, on the "webview" channel, and passes it to
 * onRouterResponse. Every event names UNITY_WEBVIEW_RESPONSE on onboarding_native_callback as its
 * reverse route, so any answer must come back through that callback; no method here returns a
 * value. Beyond the id, the interface and a Gson instance the class holds no state, so it enforces
 * no call order itself.
 */
package com.bralanor.onboarding.common.webview

import android.util.Log
import com.bralanor.coregame.common.communication.nativecomm.ComplexLayerCommInterface
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import com.bralanor.pgwebview.models.CustomWebviewResponse
import com.bralanor.pgwebview.models.WebViewConfiguration
import com.google.gson.Gson
import org.json.JSONObject

/**
 * webviewId goes into the "id" field of every payload, so one instance addresses one webview.
 * commInterface may be null; then every method returns without sending and without reporting it.
 * closeWebview, createWebView and loadUrlIntoWebview still write their log line first.
 */
class CustomWebviewOperation(
    private val webviewId: String,
    private val commInterface: ComplexLayerCommInterface?
){
    /**
     * Log tag shared by the log calls in closeWebview, createWebView and loadUrlIntoWebview.
     */
    private val TAG = "WebviewOperation"

    /**
     * Reused by createWebView to turn the optional response and configuration objects into JSON
     * text, which is then reparsed into nested JSONObjects.
     */
    private val gsonObj = Gson()


/* Out Going Actions */
    fun animatedMoveToWebview(posX: Int, posY: Int, height: Int, duration: Float){
        // The block runs only when commInterface is non-null. Example: with webviewId "w1", the
        // call (10, 20, 300, 0.5f) sends
        // {"id":"w1","action":"ANIMATEDMOVE","posX":10,"posY":20,"duration":0.5,"height":300},
        // with keys in insertion order.
        commInterface?.let { nonNullCommInterface ->
            val inputData = JSONObject().apply {
                put("id", webviewId)
                put("action", "ANIMATEDMOVE")
                put("posX", posX)
                put("posY", posY)
                // duration is a Float, so it goes through put(String, Any?) boxed. JSONObject
                // throws JSONException for a NaN or infinite number, and nothing in this method
                // catches it.
                put("duration", duration)
                put("height",height)
            }
            val pgEvent = PGEvent(
                eventInfo = EventInfo("ANIMATEDMOVE", "webview"),
                pgEventData = inputData.toString(),
                reverseRouteEventInfo = EventInfo("UNITY_WEBVIEW_RESPONSE", "onboarding_native_callback")
            )
            // Every call in this class passes true as the second argument; what it means is
            // defined by ComplexLayerCommInterface.
            nonNullCommInterface.onRouterResponse(pgEvent, true)
        }
    }

    /**
     * Positional callers must match this order. toScale comes before fromScale, and the position
     * arguments come after the scale arguments, unlike animatedMoveToWebview where position comes
     * first.
     */
    fun animatedScaleAndMoveToWebview(toScale: Float, fromScale: Float, duration: Float, posX: Int, posY: Int, height: Int){
        commInterface?.let { nonNullCommInterface ->


            val inputData = JSONObject().apply {
                put("id", webviewId)
                put("action", "ANIMATEDSCALEANDMOVE")
                put("toScale", toScale)
                put("fromScale", fromScale)
                put("duration", duration)
                put("posX", posX)
                put("posY", posY)
                put("height", height)
            }
            val pgEvent = PGEvent(
                eventInfo = EventInfo("ANIMATEDSCALEANDMOVE", "webview"),
                pgEventData = inputData.toString(),
                reverseRouteEventInfo = EventInfo("UNITY_WEBVIEW_RESPONSE", "onboarding_native_callback")
            )
            nonNullCommInterface.onRouterResponse(pgEvent, true)
        }
    }

    /**
     * Carries only the scale values and duration, with no position or height keys, so the
     * webview's placement is not part of this command.
     */
    fun animatedScaleToWebview(toScale: Float, fromScale: Float, duration: Float){
        commInterface?.let { nonNullCommInterface ->

            val inputData = JSONObject().apply {
                put("id", webviewId)
                put("action", "ANIMATEDSCALE")
                put("toScale", toScale)
                put("fromScale", fromScale)
                put("duration", duration)

            }
            val pgEvent = PGEvent(
                eventInfo = EventInfo("ANIMATEDSCALE", "webview"),
                pgEventData = inputData.toString(),
                reverseRouteEventInfo = EventInfo("UNITY_WEBVIEW_RESPONSE", "onboarding_native_callback")
            )
            nonNullCommInterface.onRouterResponse(pgEvent, true)
        }
    }

    /**
     * Sends a query but returns Unit. Any yes or no can only arrive later as an event on the
     * UNITY_WEBVIEW_RESPONSE reverse route.
     */
    fun canGoBack(){
        commInterface?.let { nonNullCommInterface ->
            val inputData = JSONObject().apply {
                put("id", webviewId)
                put("action", "CANGOBACK")
            }
            val pgEvent = PGEvent(
                eventInfo = EventInfo("CANGOBACK", "webview"),
                pgEventData = inputData.toString(),
                reverseRouteEventInfo = EventInfo("UNITY_WEBVIEW_RESPONSE", "onboarding_native_callback")
            )
            nonNullCommInterface.onRouterResponse(pgEvent, true)
        }
    }

    /**
     * Like canGoBack, the answer is not returned here and can only come back through the reverse
     * route.
     */
    fun canGoForward(){
        commInterface?.let { nonNullCommInterface ->
            val inputData = JSONObject().apply {
                put("id", webviewId)
                put("action", "CANGOFORWARD")
            }
            val pgEvent = PGEvent(
                eventInfo = EventInfo("CANGOFORWARD", "webview"),
                pgEventData = inputData.toString(),
                reverseRouteEventInfo = EventInfo("UNITY_WEBVIEW_RESPONSE", "onboarding_native_callback")
            )
            nonNullCommInterface.onRouterResponse(pgEvent, true)
        }
    }

    /**
     * metaData defaults to the text "{}" and is put as a string. The payload therefore holds
     * "metaData":"{}" as quoted text, not a nested object.
     */
    fun closeWebview(metaData:String = "{}"){
        // Written at error level before the null check, so the line appears even when no event is
        // sent.
        Log.e(TAG, "closeWebview :: Tutorial Webview Closed...")
        commInterface?.let { nonNullCommInterface ->
            val inputData = JSONObject().apply {
                put("id", webviewId)
                put("action", "CLOSE")
                put("metaData",metaData)
            }
            val pgEvent = PGEvent(
                eventInfo = EventInfo("CLOSE", "webview"),
                pgEventData = inputData.toString(),
                reverseRouteEventInfo = EventInfo("UNITY_WEBVIEW_RESPONSE", "onboarding_native_callback")
            )
            nonNullCommInterface.onRouterResponse(pgEvent, true)
        }
    }

    /**
     * Positional callers pass height before width, though the JSON writes width first; only the
     * keys matter in the payload. The keys for metaData, response and configuration are left out
     * when those arguments are null.
     */
    fun createWebView(
        url: String,
        posX: Int,
        posY: Int,
        height: Int,
        width: Int,
        webviewType: String,
        metaData: String? = null,
        isBackgroundTransparent: Boolean = false,
        orientation: String = "portrait",
        response: CustomWebviewResponse? = null,
        configuration: WebViewConfiguration? = null
    ){

        // Logged before the null check, so it appears even when commInterface is null and nothing
        // is created.
        Logger.i(TAG, "createWebView :: Webview Created for WebviewId as :: $webviewId")

        commInterface?.let { nonNullCommInterface ->
            val inputData = JSONObject().apply {
                put("id", webviewId)
                put("action", "CREATE")
                put("url", url)
                put("posX", posX)
                put("posY", posY)
                put("width", width)
                put("height", height)
                put("webviewType", webviewType)
                // The key is spelled with a capital G, unlike the parameter, so renaming the
                // parameter leaves the key unchanged.
                put("isBackGroundTransparent", isBackgroundTransparent)
                put("orientation", orientation)
                // Gson.toJson returns a String, so responseCallBack holds JSON text inside a
                // string value. customWebviewResponse and webViewConfiguration below are nested
                // objects instead. The same route is also set as the PGEvent's
                // reverseRouteEventInfo.
                put("responseCallBack", Gson().toJson(EventInfo("UNITY_WEBVIEW_RESPONSE", "onboarding_native_callback")))
                // Unlike closeWebview there is no "{}" default; a null metaData simply omits the
                // key.
                metaData?.let {
                    put("metaData", it)
                }
                response?.let {
                    // Gson output is reparsed with JSONObject so the object nests as JSON rather
                    // than as escaped text. Gson skips null fields by default, so those fields are
                    // absent from the nested object.
                    put("customWebviewResponse", JSONObject(gsonObj.toJson(response)))
                }
                configuration?.let {
                    put("webViewConfiguration",JSONObject(gsonObj.toJson(configuration)))
                }
            }
            val pgEvent = PGEvent(
                eventInfo = EventInfo("CREATE", "webview"),
                pgEventData = inputData.toString(),
                reverseRouteEventInfo = EventInfo("UNITY_WEBVIEW_RESPONSE", "onboarding_native_callback")
            )
            nonNullCommInterface.onRouterResponse(pgEvent, true)
        }
    }

    /**
     * The script is sent unchanged. JSONObject escapes quotes and newlines when serialized, so any
     * script text fits inside pgEventData.
     */
    fun executeScriptIntoWebview(script: String){
        commInterface?.let { nonNullCommInterface ->
            val inputData = JSONObject().apply {
                put("id", webviewId)
                put("action", "EXECUTESCRIPT")
                put("script", script)
            }
            val pgEvent = PGEvent(
                eventInfo = EventInfo("EXECUTESCRIPT", "webview"),
                pgEventData = inputData.toString(),
                reverseRouteEventInfo = EventInfo("UNITY_WEBVIEW_RESPONSE", "onboarding_native_callback")
            )
            nonNullCommInterface.onRouterResponse(pgEvent, true)
        }
    }

    fun goBackInWebview(){
        commInterface?.let { nonNullCommInterface ->
            val inputData = JSONObject().apply {
                put("id", webviewId)
                put("action", "GOBACK")
            }
            val pgEvent = PGEvent(
                eventInfo = EventInfo("GOBACK", "webview"),
                pgEventData = inputData.toString(),
                reverseRouteEventInfo = EventInfo("UNITY_WEBVIEW_RESPONSE", "onboarding_native_callback")
            )
            nonNullCommInterface.onRouterResponse(pgEvent, true)
        }
    }

    fun goForwardInWebview(){
        commInterface?.let { nonNullCommInterface ->
            val inputData = JSONObject().apply {
                put("id", webviewId)
                put("action", "GOFORWARD")
            }
            val pgEvent = PGEvent(
                eventInfo = EventInfo("GOFORWARD", "webview"),
                pgEventData = inputData.toString(),
                reverseRouteEventInfo = EventInfo("UNITY_WEBVIEW_RESPONSE", "onboarding_native_callback")
            )
            nonNullCommInterface.onRouterResponse(pgEvent, true)
        }
    }

    /**
     * All four strings are passed through unchanged. Nothing here checks mimetype or encoding, and
     * an empty string is sent as-is.
     */
    fun loadDataIntoWebview(url: String, data: String, mimetype: String, encoding: String){
        commInterface?.let { nonNullCommInterface ->
            val inputData = JSONObject().apply {
                put("id", webviewId)
                put("action", "LOADDATA")
                put("url", url)
                put("data", data)
                put("mimetype", mimetype)
                put("encoding", encoding)
            }
            val pgEvent = PGEvent(
                eventInfo = EventInfo("LOADDATA", "webview"),
                pgEventData = inputData.toString(),
                reverseRouteEventInfo = EventInfo("UNITY_WEBVIEW_RESPONSE", "onboarding_native_callback")
            )
            nonNullCommInterface.onRouterResponse(pgEvent, true)
        }
    }

    /**
     * filePath is sent as given; this method does not check that the file exists or is readable.
     */
    fun loadFileIntoWebview(filePath: String){
        commInterface?.let { nonNullCommInterface ->
            val inputData = JSONObject().apply {
                put("id", webviewId)
                put("action", "LOADFILE")
                put("filePath", filePath)
            }
            val pgEvent = PGEvent(
                eventInfo = EventInfo("LOADFILE", "webview"),
                pgEventData = inputData.toString(),
                reverseRouteEventInfo = EventInfo("UNITY_WEBVIEW_RESPONSE", "onboarding_native_callback")
            )
            nonNullCommInterface.onRouterResponse(pgEvent, true)
        }
    }

    /**
     * The url and the html travel together in one payload under separate keys.
     */
    fun loadHtmlIntoWebview(url: String, html: String){
        commInterface?.let { nonNullCommInterface ->
            val inputData = JSONObject().apply {
                put("id", webviewId)
                put("action", "LOADHTML")
                put("url", url)
                put("html", html)
            }
            val pgEvent = PGEvent(
                eventInfo = EventInfo("LOADHTML", "webview"),
                pgEventData = inputData.toString(),
                reverseRouteEventInfo = EventInfo("UNITY_WEBVIEW_RESPONSE", "onboarding_native_callback")
            )
            nonNullCommInterface.onRouterResponse(pgEvent, true)
        }
    }

    fun loadUrlIntoWebview(url: String) {
        // Logs the full URL at error level before the null check, whether or not the command is
        // sent.
        Logger.e(TAG, "loadUrlIntoWebview :: Loading Url into Webview :: Webview Id is :: $webviewId :: Url is $url")
        commInterface?.let { nonNullCommInterface ->
            val inputData = JSONObject().apply {
                put("id", webviewId)
                put("action", "LOADURL")
                put("url", url)
            }
            val pgEvent = PGEvent(
                eventInfo = EventInfo("LOADURL", "webview"),
                pgEventData = inputData.toString(),
                reverseRouteEventInfo = EventInfo("UNITY_WEBVIEW_RESPONSE", "onboarding_native_callback")
            )
            nonNullCommInterface.onRouterResponse(pgEvent, true)
        }
    }

    /**
     * Carries only the id and action, so the resulting size is left entirely to the receiving
     * side.
     */
    fun maximizeWebview(){
        commInterface?.let { nonNullCommInterface ->
            val inputData = JSONObject().apply {
                put("id", webviewId)
                put("action", "MAXIMIZE")
            }
            val pgEvent = PGEvent(
                eventInfo = EventInfo("MAXIMIZE", "webview"),
                pgEventData = inputData.toString(),
                reverseRouteEventInfo = EventInfo("UNITY_WEBVIEW_RESPONSE", "onboarding_native_callback")
            )
            nonNullCommInterface.onRouterResponse(pgEvent, true)
        }
    }

    /**
     * Same shape as maximizeWebview: id and action only, with no size arguments.
     */
    fun minimizeWebview(){
        commInterface?.let { nonNullCommInterface ->
            val inputData = JSONObject().apply {
                put("id", webviewId)
                put("action", "MINIMIZE")
            }
            val pgEvent = PGEvent(
                eventInfo = EventInfo("MINIMIZE", "webview"),
                pgEventData = inputData.toString(),
                reverseRouteEventInfo = EventInfo("UNITY_WEBVIEW_RESPONSE", "onboarding_native_callback")
            )
            nonNullCommInterface.onRouterResponse(pgEvent, true)
        }
    }

    /**
     * Id and action only; no URL is sent, so whatever is currently loaded for this id is the
     * target.
     */
    fun reloadWebview(){
        commInterface?.let { nonNullCommInterface ->
            val inputData = JSONObject().apply {
                put("id", webviewId)
                put("action", "RELOAD")
            }
            val pgEvent = PGEvent(
                eventInfo = EventInfo("RELOAD", "webview"),
                pgEventData = inputData.toString(),
                reverseRouteEventInfo = EventInfo("UNITY_WEBVIEW_RESPONSE", "onboarding_native_callback")
            )
            nonNullCommInterface.onRouterResponse(pgEvent, true)
        }
    }

    /**
     * The Boolean is written as a JSON true or false under "scaleToFit".
     */
    fun scaleToFitToWebview(scaleToFit: Boolean){
        commInterface?.let { nonNullCommInterface ->
            val inputData = JSONObject().apply {
                put("id", webviewId)
                put("action", "SETSCALETOFIT")
                put("scaleToFit", scaleToFit)
            }
            val pgEvent = PGEvent(
                eventInfo = EventInfo("SETSCALETOFIT", "webview"),
                pgEventData = inputData.toString(),
                reverseRouteEventInfo = EventInfo("UNITY_WEBVIEW_RESPONSE", "onboarding_native_callback")
            )
            nonNullCommInterface.onRouterResponse(pgEvent, true)
        }
    }

    /**
     * The same action spelling is used for the "action" field and the event name, so the two must
     * be changed together. resId is sent as a plain int.
     */
    fun setBackgroundResource(resId: Int){
        commInterface?.let { nonNullCommInterface ->
            val inputData = JSONObject().apply {
                put("id", webviewId)
                put("action", "SETBACKGROUDNRESOURCE")
                put("resId", resId)
            }
            val pgEvent = PGEvent(
                eventInfo = EventInfo("SETBACKGROUDNRESOURCE", "webview"),
                pgEventData = inputData.toString(),
                reverseRouteEventInfo = EventInfo("UNITY_WEBVIEW_RESPONSE", "onboarding_native_callback")
            )
            nonNullCommInterface.onRouterResponse(pgEvent, true)
        }
    }

    /**
     * As in createWebView, height precedes width in the parameter list while the JSON writes width
     * first. Swapping them positionally sends the wrong sizes.
     */
    fun setPositionToWebview(posX: Int, posY: Int, height: Int, width: Int){
        commInterface?.let { nonNullCommInterface ->
            val inputData = JSONObject().apply {
                put("id", webviewId)
                put("action", "SETPOSITION")
                put("posX", posX)
                put("posY", posY)
                put("width", width)
                put("height", height)
            }
            val pgEvent = PGEvent(
                eventInfo = EventInfo("SETPOSITION", "webview"),
                pgEventData = inputData.toString(),
                reverseRouteEventInfo = EventInfo("UNITY_WEBVIEW_RESPONSE", "onboarding_native_callback")
            )
            nonNullCommInterface.onRouterResponse(pgEvent, true)
        }
    }

    /**
     * Visibility is a Boolean, written as JSON true or false.
     */
    fun setVisibilityToWebview(visibility: Boolean){
        commInterface?.let { nonNullCommInterface ->
            val inputData = JSONObject().apply {
                put("id", webviewId)
                put("action", "SETVISIBILITY")
                put("visibility", visibility)
            }
            val pgEvent = PGEvent(
                eventInfo = EventInfo("SETVISIBILITY", "webview"),
                pgEventData = inputData.toString(),
                reverseRouteEventInfo = EventInfo("UNITY_WEBVIEW_RESPONSE", "onboarding_native_callback")
            )
            nonNullCommInterface.onRouterResponse(pgEvent, true)
        }
    }

    /**
     * Id and action only. If nothing is loading, the command is still sent, since this class
     * tracks no load state.
     */
    fun stopLoadingWebview(){
        commInterface?.let { nonNullCommInterface ->
            val inputData = JSONObject().apply {
                put("id", webviewId)
                put("action", "STOPLOADING")
            }
            val pgEvent = PGEvent(
                eventInfo = EventInfo("STOPLOADING", "webview"),
                pgEventData = inputData.toString(),
                reverseRouteEventInfo = EventInfo("UNITY_WEBVIEW_RESPONSE", "onboarding_native_callback")
            )
            nonNullCommInterface.onRouterResponse(pgEvent, true)
        }
    }

}
