/*
 * Turns commands for one webview id into JSON requests and hands each one to the router interface
 * given at construction. Every public method takes the same path: it builds an EventInfo named
 * after the action in the "webview" group, and a response EventInfo of UNITY_WEBVIEW_RESPONSE /
 * unity_native_callback. It then builds a JSONObject with "id", "action" and the command's own
 * fields, wraps all three in a PGEvent and passes it to onRouterResponse with true. The only
 * shared state is the fixed id, the interface and one Gson instance, so calls need no set order,
 * and none of them returns a value.
 */
package com.bralanor.coregame.common.communication.nativecomm.unity.webview

import com.bralanor.coregame.common.communication.nativecomm.ComplexLayerCommInterface
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import com.bralanor.pgwebview.models.CustomWebviewResponse
import com.bralanor.pgwebview.models.WebViewConfiguration
import com.google.gson.Gson
import org.json.JSONObject

/*
    Provides the details of various operations that can be performed over webview

    Parameters:
    webviewId: The id of webview for which the operations are to be performed
    commInterface: The interface class that will be invoked on performing the functionalities
 */
class WebviewOperation(
    private val webviewId: String,
    private val commInterface: ComplexLayerCommInterface?
) {

    /**
     * Tag passed to Logger by the only two methods that log: createWebView and loadUrlIntoWebview.
     */
    private val TAG = "WebviewOperation"

    /**
     * Used by createWebView to turn its optional model objects into JSON text; it keeps no
     * per-call state, so one instance serves every call.
     */
    private val gsonObj = Gson()

    /**
     * Requests an animated move that sends height but no width, unlike setPositionToWebview.
     * Example: id "w1", posX 10, posY 20, height 300, duration 0.5f give the keys id "w1", action
     * "ANIMATEDMOVE", posX 10, posY 20, duration 0.5 and height 300.
     */
    fun animatedMoveToWebview(
        posX: Int,
        posY: Int,
        height: Int,
        duration: Float
    ) {

        // The let block runs only when commInterface is non-null; with null the method returns
        // without building or sending anything, and the caller gets no sign of it. Every method in
        // this class has this guard.
        commInterface?.let {
            // The event name must equal the "action" value put below; each method writes the same
            // string in both places, so renaming only one would make them disagree.
            val eventInfo = EventInfo("ANIMATEDMOVE", "webview")
            // Every method names this same response pair, so any reply to any operation is routed
            // to one target.
            val responseEventInfo = EventInfo("UNITY_WEBVIEW_RESPONSE",
                                              "unity_native_callback")

            val jsonObject = JSONObject()
            jsonObject.put("id",webviewId)
            jsonObject.put("action", "ANIMATEDMOVE")
            jsonObject.put("posX",posX)
            jsonObject.put("posY",posY)
            // duration is a boxed Float passed to put(String, Any); a NaN or infinite value makes
            // put throw JSONException before anything is sent.
            jsonObject.put("duration",duration)
            jsonObject.put("height",height)

            val metaData = jsonObject.toString()

            // The PGEvent carries the serialized string, not the JSONObject, so changing
            // jsonObject after this point would not reach the receiver.
            it.onRouterResponse(PGEvent(eventInfo,metaData,responseEventInfo), true)
        }
    }


    /**
     * Sends the scale pair and the move fields in one request. fromScale and toScale go out as
     * given, with no check that they differ or are positive.
     */
    fun animatedScaleAndMoveToWebview(
        toScale: Float,
        fromScale: Float,
        duration: Float,
        posX: Int,
        posY: Int,
        height: Int
    ) {

        commInterface?.let {
            val eventInfo = EventInfo("ANIMATEDSCALEANDMOVE", "webview")
            val responseEventInfo = EventInfo("UNITY_WEBVIEW_RESPONSE",
                                              "unity_native_callback")

            val jsonObject = JSONObject()
            jsonObject.put("id",webviewId)
            jsonObject.put("action", "ANIMATEDSCALEANDMOVE")
            jsonObject.put("toScale",toScale)
            jsonObject.put("fromScale",fromScale)
            jsonObject.put("duration",duration)
            jsonObject.put("posX",posX)
            jsonObject.put("posY",posY)
            jsonObject.put("height",height)

            val metaData = jsonObject.toString()

            it.onRouterResponse(PGEvent(eventInfo,metaData,responseEventInfo), true)
        }
    }


    /**
     * Sends only the scale pair and duration; no position or size keys are included, so the
     * receiver gets nothing that would move the view.
     */
    fun animatedScaleToWebview(
        toScale: Float,
        fromScale: Float,
        duration: Float
    ) {

        commInterface?.let {
            val eventInfo = EventInfo("ANIMATEDSCALE", "webview")
            val responseEventInfo = EventInfo("UNITY_WEBVIEW_RESPONSE",
                                              "unity_native_callback")

            val jsonObject = JSONObject()
            jsonObject.put("id",webviewId)
            jsonObject.put("action", "ANIMATEDSCALE")
            jsonObject.put("toScale",toScale)
            jsonObject.put("fromScale",fromScale)
            jsonObject.put("duration",duration)


            val metaData = jsonObject.toString()

            it.onRouterResponse(PGEvent(eventInfo,metaData,responseEventInfo), true)
        }
    }


    /**
     * The method returns Unit, so any answer to this query can only come back through the
     * UNITY_WEBVIEW_RESPONSE / unity_native_callback route named in the event.
     */
    fun canGoBack() {

        commInterface?.let {
            val eventInfo = EventInfo("CANGOBACK", "webview")
            val responseEventInfo = EventInfo("UNITY_WEBVIEW_RESPONSE",
                                              "unity_native_callback")

            // The payload holds only id and action; apply adds both to the new object before
            // toString turns it into the request string.
            val metaData = JSONObject().apply {
                put("id", webviewId)
                put("action", "CANGOBACK")
            }.toString()

            it.onRouterResponse(PGEvent(eventInfo,metaData,responseEventInfo), true)
        }
    }


    /**
     * Same shape as canGoBack, with CANGOFORWARD as both the event name and the action.
     */
    fun canGoForward() {
        commInterface?.let {
            val eventInfo = EventInfo("CANGOFORWARD", "webview")
            val responseEventInfo = EventInfo("UNITY_WEBVIEW_RESPONSE",
                                              "unity_native_callback")

            val metaData = JSONObject().apply {
                put("id", webviewId)
                put("action", "CANGOFORWARD")
            }.toString()

            it.onRouterResponse(PGEvent(eventInfo,metaData,responseEventInfo), true)
        }
    }

    /*
        Action for closing the webview being executed by this WebviewId
        Metadata is the optional additional data field that will be passed
     */
    fun closeWebview(metaData : String? = "{}") {
        // metaData is stored as a JSON string value, not parsed into an object, so the default
        // "{}" arrives as the text "{}". If null is passed, put removes the mapping, so the
        // request has no "metaData" key at all instead of a null value.
        commInterface?.let {
            val eventInfo = EventInfo("CLOSE", "webview")
            val responseEventInfo = EventInfo("UNITY_WEBVIEW_RESPONSE",
                                              "unity_native_callback")

            val jsonObject = JSONObject().apply{
                put("id", webviewId)
                put("action", "CLOSE")
                put("metaData", metaData)
            }.toString()

            it.onRouterResponse(PGEvent(eventInfo,jsonObject,responseEventInfo), true)
        }
    }

    /*
        Action for creating the webview with the given position, size and configuration
     */
    fun createWebView(url : String,
                      posX : Int,
                      posY : Int,
                      height : Int,
                      width : Int,
                      webviewType : String,
                      metaData : String? = null,
                      isBackGroundTransparent : Boolean = false,
                      orientation : String = "portrait",
                      customWebviewResponse: CustomWebviewResponse? = null,
                      webViewConfiguration: WebViewConfiguration? = null) {

        // Logs before the null check, so this message appears even when commInterface is null and
        // nothing is sent.
        Logger.i(TAG, "createWebView :: Webview Created for WebviewId as :: $webviewId")
        commInterface?.let {
            val eventInfo = EventInfo("CREATE", "webview")
            val responseEventInfo = EventInfo("UNITY_WEBVIEW_RESPONSE",
                                              "unity_native_callback")

            val jsonObject = JSONObject()
            // id, action, url, position, size, type, transparency and orientation are always
            // present; the optional fields below are added only when given.
            jsonObject.put("id",webviewId)
            jsonObject.put("action", "CREATE")
            jsonObject.put("url", url)
            jsonObject.put("posX",posX)
            jsonObject.put("posY",posY)
            jsonObject.put("width",width)
            jsonObject.put("height",height)
            jsonObject.put("webviewType",webviewType)
            jsonObject.put("isBackGroundTransparent",isBackGroundTransparent)
            // orientation defaults to "portrait" and is sent as given, without checking it against
            // any list of allowed values.
            jsonObject.put("orientation",orientation)
            // Embeds the same response pair as responseEventInfo, serialized by Gson into a JSON
            // string, so the callback target also travels inside the payload. Changing one of them
            // without the other makes the two disagree.
            jsonObject.put(
                "responseCallBack",
                Gson().toJson(
                    EventInfo("UNITY_WEBVIEW_RESPONSE",
                              "unity_native_callback")
                )
            )
            // metaData is added as a plain string when non-null, as in closeWebview; when null the
            // key is left out.
            if (metaData != null)
                jsonObject.put("metaData", metaData)
            if(customWebviewResponse!= null)
                // The model goes through Gson text and back into a JSONObject, so it nests as an
                // object rather than as an escaped string inside the request.
                jsonObject.put("customWebviewResponse",JSONObject(gsonObj.toJson(customWebviewResponse)))
            if(webViewConfiguration!= null)
                // Handled the same way as customWebviewResponse: the key appears only when a
                // configuration is given, and then as a nested object.
                jsonObject.put("webViewConfiguration",JSONObject(gsonObj.toJson(webViewConfiguration)))

            // metaDataJson is the whole request, not the caller's metaData, which is only one
            // field inside it.
            val metaDataJson = jsonObject.toString()

            it.onRouterResponse(PGEvent(eventInfo,metaDataJson,responseEventInfo), true)
        }
    }


    /**
     * The script text is sent unchanged under "script"; toString escapes quotes and newlines, so
     * any script text fits in the JSON.
     */
    fun executeScriptIntoWebview(script : String) {

        commInterface?.let {
            val eventInfo = EventInfo("EXECUTESCRIPT", "webview")
            val responseEventInfo = EventInfo("UNITY_WEBVIEW_RESPONSE",
                                              "unity_native_callback")

            val jsonObject = JSONObject().apply{
                put("id", webviewId)
                put("action", "EXECUTESCRIPT")
                put("script", script)
            }.toString()

            it.onRouterResponse(PGEvent(eventInfo,jsonObject,responseEventInfo), true)
        }
    }


    /**
     * Payload is only id and action; the request is sent whether or not there is history to go
     * back to, since this method checks nothing.
     */
    fun goBackInWebview() {

        commInterface?.let {
            val eventInfo = EventInfo("GOBACK", "webview")
            val responseEventInfo = EventInfo("UNITY_WEBVIEW_RESPONSE",
                                              "unity_native_callback")

            val jsonObject = JSONObject().apply{
                put("id", webviewId)
                put("action", "GOBACK")
            }.toString()

            it.onRouterResponse(PGEvent(eventInfo,jsonObject,responseEventInfo), true)
        }
    }


    /**
     * Mirrors goBackInWebview with GOFORWARD and likewise checks nothing before sending.
     */
    fun goForwardInWebview() {

        commInterface?.let {
            val eventInfo = EventInfo("GOFORWARD", "webview")
            val responseEventInfo = EventInfo("UNITY_WEBVIEW_RESPONSE",
                                              "unity_native_callback")

            val jsonObject = JSONObject().apply {
                put("id", webviewId)
                put("action", "GOFORWARD")
            }.toString()

            it.onRouterResponse(PGEvent(eventInfo, jsonObject, responseEventInfo), true)
        }
    }


    /**
     * All four strings are sent exactly as given under url, data, mimetype and encoding; no
     * defaults are applied and empty strings pass through unchanged.
     */
    fun loadDataIntoWebview(
        url: String,
        data: String,
        mimetype: String,
        encoding: String
    ) {

        commInterface?.let {
            val eventInfo = EventInfo("LOADDATA", "webview")
            val responseEventInfo = EventInfo("UNITY_WEBVIEW_RESPONSE",
                                              "unity_native_callback")

            val jsonObject = JSONObject()
            jsonObject.put("id",webviewId)
            jsonObject.put("action", "LOADDATA")
            jsonObject.put("url", url)
            jsonObject.put("data",data)
            jsonObject.put("mimetype",mimetype)
            jsonObject.put("encoding",encoding)
            val metaData = jsonObject.toString()

            it.onRouterResponse(PGEvent(eventInfo,metaData,responseEventInfo), true)
        }
    }


    /**
     * filePath is sent as a string under "filePath"; it is not checked for existence or format
     * here.
     */
    fun loadFileIntoWebview(filePath: String) {

        commInterface?.let {
            val eventInfo = EventInfo("LOADFILE", "webview")
            val responseEventInfo = EventInfo("UNITY_WEBVIEW_RESPONSE",
                                              "unity_native_callback")

            val jsonObject = JSONObject().apply{
                put("id", webviewId)
                put("action", "LOADFILE")
                put("filePath",filePath)
            }.toString()

            it.onRouterResponse(PGEvent(eventInfo,jsonObject,responseEventInfo), true)
        }
    }

    /**
     * Sends HTML together with a url under the LOADHTML action.
     */
    fun loadHtmlIntoWebview(
        url: String,
        html: String
    ) {

        commInterface?.let {
            val eventInfo = EventInfo("LOADHTML", "webview")
            val responseEventInfo = EventInfo("UNITY_WEBVIEW_RESPONSE",
                                              "unity_native_callback")

            val jsonObject = JSONObject()
            jsonObject.put("id",webviewId)
            jsonObject.put("action", "LOADHTML")

            // apply adds url and html to the same object that already holds id and action, so the
            // result is one object with four keys. Example: url "a", html "<p/>" give id, action
            // "LOADHTML", url "a" and html "<p/>".
            val metaData = jsonObject.apply{
                put("url", url)
                put("html",html)
            }.toString()

            it.onRouterResponse(PGEvent(eventInfo,metaData,responseEventInfo), true)
        }
    }

    /*
        Action for loading url into the webview for the given webviewId
     */

    fun loadUrlIntoWebview(url : String) {

        // Logs the id and url before the null check, so the line is written even when nothing is
        // sent.
        Logger.e(TAG, "loadUrlIntoWebview :: Loading Url into Webview :: Webview Id is :: $webviewId :: Url is $url")
        commInterface?.let {
            val eventInfo = EventInfo("LOADURL", "webview")
            val responseEventInfo = EventInfo("UNITY_WEBVIEW_RESPONSE",
                                              "unity_native_callback")

            // The url goes out unchanged; it is not checked or encoded here.
            val jsonObject = JSONObject().apply {
                put("id", webviewId)
                put("action", "LOADURL")
                put("url", url)
            }.toString()

            it.onRouterResponse(PGEvent(eventInfo, jsonObject, responseEventInfo), true)
        }
    }


    /**
     * Payload is only id and action.
     */
    fun maximizeWebview() {

        commInterface?.let {
            val eventInfo = EventInfo("MAXIMIZE", "webview")
            val responseEventInfo = EventInfo("UNITY_WEBVIEW_RESPONSE",
                                              "unity_native_callback")

            val jsonObject = JSONObject().apply{
                put("id", webviewId)
                put("action", "MAXIMIZE")
            }.toString()

            it.onRouterResponse(PGEvent(eventInfo,jsonObject,responseEventInfo), true)
        }
    }


    /**
     * Counterpart of maximizeWebview with the MINIMIZE action; the payload is only id and action.
     */
    fun minimizeWebview() {

        commInterface?.let {
            val eventInfo = EventInfo("MINIMIZE", "webview")
            val responseEventInfo = EventInfo("UNITY_WEBVIEW_RESPONSE",
                                              "unity_native_callback")

            val jsonObject = JSONObject().apply{
                put("id", webviewId)
                put("action", "MINIMIZE")
            }.toString()

            it.onRouterResponse(PGEvent(eventInfo,jsonObject,responseEventInfo), true)
        }
    }

    /**
     * Reload request with only id and action.
     */
    fun reloadWebview() {

        commInterface?.let {
            val eventInfo = EventInfo("RELOAD", "webview")
            val responseEventInfo = EventInfo("UNITY_WEBVIEW_RESPONSE",
                                              "unity_native_callback")

            val jsonObject = JSONObject().apply{
                put("id", webviewId)
                put("action", "RELOAD")
            }.toString()

            it.onRouterResponse(PGEvent(eventInfo,jsonObject,responseEventInfo), true)
        }
    }


    /**
     * Sends the Boolean under "scaleToFit" with the SETSCALETOFIT event.
     */
    fun scaleToFitToWebview(scaleToFit: Boolean) {

        commInterface?.let {
            val eventInfo = EventInfo("SETSCALETOFIT", "webview")
            val responseEventInfo = EventInfo("UNITY_WEBVIEW_RESPONSE",
                                              "unity_native_callback")

            val jsonObject = JSONObject()
            jsonObject.put("id",webviewId)
            jsonObject.put("action", "SETSCALETOFIT")
            jsonObject.put("scaleToFit", scaleToFit)

            val metaData = jsonObject.toString()

            it.onRouterResponse(PGEvent(eventInfo,metaData,responseEventInfo), true)
        }
    }

    /*
        Action for setting the background color of the webview
     */
    fun setBackgroundColor(resId: Int) {

        // The int goes under "resId", the same key setBackgroundResource uses; only the event name
        // and the action tell the two requests apart.
        commInterface?.let {
            val eventInfo = EventInfo("SETBACKGROUNDCOLOR", "webview")
            val responseEventInfo = EventInfo("UNITY_WEBVIEW_RESPONSE",
                                              "unity_native_callback")

            val jsonObject = JSONObject()
            jsonObject.put("id",webviewId)
            jsonObject.put("action", "SETBACKGROUNDCOLOR")
            jsonObject.put("resId", resId)

            val metaData = jsonObject.toString()

            it.onRouterResponse(PGEvent(eventInfo,metaData, responseEventInfo), true)
        }
    }

    /*
        Action for setting the background resource of the webview
     */
    fun setBackgroundResource(resId: Int) {

        // Same payload shape as setBackgroundColor; SETBACKGROUNDRESOURCE in both the event name
        // and the action marks the difference.
        commInterface?.let {
            val eventInfo = EventInfo("SETBACKGROUNDRESOURCE", "webview")
            val responseEventInfo = EventInfo("UNITY_WEBVIEW_RESPONSE",
                                              "unity_native_callback")

            val jsonObject = JSONObject()
            jsonObject.put("id",webviewId)
            jsonObject.put("action", "SETBACKGROUNDRESOURCE")
            jsonObject.put("resId", resId)

            val metaData = jsonObject.toString()

            it.onRouterResponse(PGEvent(eventInfo, metaData, responseEventInfo), true)
        }
    }

    /**
     * Sends both width and height, unlike animatedMoveToWebview, which sends height only. Example:
     * 0, 100, 500, 320 give posX 0, posY 100, width 320 and height 500.
     */
    fun setPositionToWebview(
        posX: Int,
        posY: Int,
        height: Int,
        width: Int
    ) {

        commInterface?.let {
            val eventInfo = EventInfo("SETPOSITION", "webview")
            val responseEventInfo = EventInfo("UNITY_WEBVIEW_RESPONSE",
                                              "unity_native_callback")

            val jsonObject = JSONObject()
            jsonObject.put("id",webviewId)
            jsonObject.put("action", "SETPOSITION")
            jsonObject.put("posX",posX)
            jsonObject.put("posY",posY)
            jsonObject.put("width",width)
            jsonObject.put("height",height)
            val metaData = jsonObject.toString()

            it.onRouterResponse(PGEvent(eventInfo,metaData, responseEventInfo), true)
        }
    }

    /*
        Action for Setting the visibility of the webview
     */
    fun setVisibilityToWebview(visibility: Boolean) {

        // Sends the Boolean under "visibility"; this method sends no position or size, so those
        // are left to the other calls.
        commInterface?.let {
            val eventInfo = EventInfo("SETVISIBILITY", "webview")
            val responseEventInfo = EventInfo("UNITY_WEBVIEW_RESPONSE",
                                              "unity_native_callback")

            val jsonObject = JSONObject()
            jsonObject.put("id",webviewId)
            jsonObject.put("action", "SETVISIBILITY")
            jsonObject.put("visibility",visibility)
            val metaData = jsonObject.toString()

            it.onRouterResponse(PGEvent(eventInfo,metaData,responseEventInfo), true)
        }
    }

    /*
        Action for hiding the loader over the webview when isHidden is true,
        or showing it otherwise
     */
    fun showHideLoader(isHidden : Boolean = true) {

        // The default of true means a call with no argument hides the loader.
        commInterface?.let {
            // The event name and the action below are chosen by the same condition in two places:
            // true gives HIDELOADER, false gives SHOWLOADER. Both must be changed together.
            val eventInfo = EventInfo(
                if (isHidden) { "HIDELOADER" } else { "SHOWLOADER" },
                "webview")
            val responseEventInfo = EventInfo("UNITY_WEBVIEW_RESPONSE",
                                              "unity_native_callback")

            val jsonObject = JSONObject()
            jsonObject.put("id",webviewId)
            jsonObject.put("action", if(isHidden) {"HIDELOADER"} else { "SHOWLOADER" } )
            // The flag is sent as well, so the receiver gets both the action string and the
            // Boolean that chose it.
            jsonObject.put("isHidden",isHidden)
            val metaData = jsonObject.toString()

            it.onRouterResponse(PGEvent(eventInfo,metaData,responseEventInfo), true)
        }
    }

    /*
        Action for Stop loading event on webview
     */
    fun stopLoadingWebview() {

            // Stop request with only id and action.
            commInterface?.let {
                val eventInfo = EventInfo("STOPLOADING", "webview")
                val responseEventInfo = EventInfo("UNITY_WEBVIEW_RESPONSE",
                                                  "unity_native_callback")

                val jsonObject = JSONObject().apply{
                    put("id", webviewId)
                    put("action", "STOPLOADING")
                }.toString()

                it.onRouterResponse(PGEvent(eventInfo,jsonObject,responseEventInfo), true)
            }
        }

    companion object {
        /**
         * Marks a share request as a WhatsApp share for NativeUtil.launchShareIntent.
         */
        @JvmField
        val LAUNCH_WHATSAPP_SHARE = WebviewOperation("LAUNCH_WHATSAPP_SHARE", null)
    }
}
