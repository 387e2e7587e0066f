/*
 * Hosts any number of WebViews on top of the host activity's content view, keyed by string id, and
 * carries out the request events the abstract controller routes to it. Each handle method either
 * forwards state to a helper or posts a companion "OnUi" function through runOnUiThread, so view
 * work happens on the UI thread in the order it was posted. Positions arrive in canvas units;
 * calculateScale turns the canvas size from the create metadata and the device size from
 * createWebviewOnUi into a shared scale and offsets, which the frame and animation helpers read
 * right after computing them. Results and lifecycle changes go back to the listener through
 * dispatchWindowEvent. A create request has to come first, since it sets the canvas size, device
 * size, scaling mode and the webview every later id lookup needs.
 */
package com.bralanor.pgwebview.controller

import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout

import com.google.gson.Gson
import com.bralanor.pgwebview.WebviewEventListener
import com.bralanor.pgwebview.communication.WebviewRequestEventHandler
import com.bralanor.pgwebview.communication.external.eventbus.events.AnimatedMoveWebviewPGEvent
import com.bralanor.pgwebview.communication.external.eventbus.events.AnimatedScaleAndMoveWebviewPGEvent
import com.bralanor.pgwebview.communication.external.eventbus.events.AnimatedScaleWebviewPGEvent
import com.bralanor.pgwebview.communication.external.eventbus.events.CanGoBackWebviewPGEvent
import com.bralanor.pgwebview.communication.external.eventbus.events.CanGoForwardWebviewPGEvent
import com.bralanor.pgwebview.communication.external.eventbus.events.CloseWebviewPGEvent
import com.bralanor.pgwebview.communication.external.eventbus.events.CreateWebviewPGEvent
import com.bralanor.pgwebview.communication.external.eventbus.events.ExecuteScriptWebviewPGEvent
import com.bralanor.pgwebview.communication.external.eventbus.events.GoBackWebviewPGEvent
import com.bralanor.pgwebview.communication.external.eventbus.events.GoForwardWebviewPGEvent
import com.bralanor.pgwebview.communication.external.eventbus.events.HideLoaderWebViewPGEvent
import com.bralanor.pgwebview.communication.external.eventbus.events.LoadDataWebviewPGEvent
import com.bralanor.pgwebview.communication.external.eventbus.events.LoadFileWebviewPGEvent
import com.bralanor.pgwebview.communication.external.eventbus.events.LoadHtmlWebviewPGEvent
import com.bralanor.pgwebview.communication.external.eventbus.events.LoadUrlWebviewPGEvent
import com.bralanor.pgwebview.communication.external.eventbus.events.PositionWebivewPGEvent
import com.bralanor.pgwebview.communication.external.eventbus.events.ReloadWebviewPGEvent
import com.bralanor.pgwebview.communication.external.eventbus.events.ScaleToFitWebviewPGEvent
import com.bralanor.pgwebview.communication.external.eventbus.events.SetBackgroundColorWebviewPGEvent
import com.bralanor.pgwebview.communication.external.eventbus.events.SetBackgroundResourceWebviewPGEvent
import com.bralanor.pgwebview.communication.external.eventbus.events.SetJavaScriptInterfaceSchemaWebviewPGEvent
import com.bralanor.pgwebview.communication.external.eventbus.events.ShowLoaderWebViewPGEvent
import com.bralanor.pgwebview.communication.external.eventbus.events.StopLoadingWebviewPGEvent
import com.bralanor.pgwebview.communication.external.eventbus.events.VisibilityWebviewPGEvent
import com.bralanor.pgwebview.communication.internal.eventbus.event.WindowWebviewEvent
import com.bralanor.pgwebview.custom.CustomWebView
import com.bralanor.pgwebview.custom.WebviewCommunicator
import com.bralanor.pgwebview.enums.WebviewEventType
import com.bralanor.pgwebview.models.WebViewConfiguration
import com.bralanor.pgwebview.util.WebviewUtil

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

import org.json.JSONObject

import java.util.HashMap

/**
 * Stateful and shared by every webview it creates: the scale fields, device size and
 * evaluateJsEnabled are controller-wide, so the most recent create request sets them for all ids.
 */
internal class WebviewWindowController(
    context: Context,
    private val managerCallbacks: WebviewEventListener,
) :
    AbstractWebviewController(managerCallbacks), WebviewCommunicator {

    /**
     * Owns the live webviews by id. Inserts and removals happen inside UI-thread runnables; the
     * same id always maps to at most one instance because destroyExistingOnUi runs before each
     * create.
     */
    private val webViews: MutableMap<String, CustomWebView> = HashMap()

    private val logTag = "f"

    /**
     * The cast throws ClassCastException when the controller is built from a Context that is not
     * an Activity, because runOnUiThread and the window are needed.
     */
    private val hostActivity: Activity =
        context as Activity

    /**
     * Every OnUi helper goes through this lookup and then calls with ?., so a request for an
     * unknown id does nothing.
     */
    private fun findWebView(id: String): CustomWebView? {
        return getWebView(id)
    }

    fun getWebView(id: String): CustomWebView? {
        return webViews[id]

    }

    /**
     * The activity's content FrameLayout, so webviews are stacked above whatever the activity
     * already shows.
     */
    private val container: FrameLayout =
        hostActivity.window.decorView.findViewById(android.R.id.content)

    /**
     * Canvas size taken from the create metadata on the calling thread; optInt yields 0 when a key
     * is missing. calculateScale divides the device size by these values.
     */
    private var unityCanvasWidth = 0
    private var unityCanvasHeight = 0

    /**
     * Outputs of calculateScale. They are read right after that call by the frame and animation
     * helpers, never cached per webview.
     */
    private var scale = 1.0

    private var offsetLeft = 0
    private var offsetTop = 0

    /**
     * Fallback size used until createWebviewOnUi replaces it with the measured screen size,
     * swapped to match the requested orientation.
     */
    private var deviceWidth = 720
    private var deviceHeight = 1080

    init {
        deviceWidth = getDeviceWidth()
        deviceHeight = getDeviceHeight()
    }

    fun getDeviceHeight(): Int {
        return deviceHeight
    }

    fun getDeviceWidth(): Int {
        return deviceWidth
    }

    /**
     * Set from the create metadata; when true, calculateScale replaces the horizontal centering
     * offset with the display cutout's left inset.
     */
    private var notchAreaEnabled = false

    /**
     * Multiplier that turns the Float duration from animation requests into the Int handed to
     * CustomWebView, e.g. 0.5 * 1500 = 750.
     */
    val scale_const = 1500;

    /**
     * Posts removal of any webview with the same id first, then reads the metadata, sends
     * ON_CREATE, and posts the build. Both posts run on the UI queue in that order, so the old
     * instance is gone before the new one enters the map. metaData!! throws if the payload has
     * none, after the removal is already posted but before ON_CREATE is sent.
     */
    override fun handleCreate(webviewCreateRequest: CreateWebviewPGEvent) {
        Log.i(
            logTag,
            "create :: Creating Webview for Webview Id as :: " + webviewCreateRequest.parsedPayload.id
        )
        Log.i(
            logTag,
            "create ::Payload is :: " + Gson().toJson(webviewCreateRequest)
        )
        hostActivity.runOnUiThread { destroyExistingOnUi(this, webviewCreateRequest) }

        unityCanvasHeight = JSONObject(webviewCreateRequest.parsedPayload.metaData!!).optInt("unityCanvasHeight")
        unityCanvasWidth = JSONObject(webviewCreateRequest.parsedPayload.metaData!!).optInt("unityCanvasWidth")
        notchAreaEnabled = JSONObject(webviewCreateRequest.parsedPayload.metaData!!).optBoolean("enableNotchArea")
        unityCanvasHeight = JSONObject(webviewCreateRequest.parsedPayload.metaData!!).optInt("unityCanvasHeight")
        unityCanvasWidth = JSONObject(webviewCreateRequest.parsedPayload.metaData!!).optInt("unityCanvasWidth")

        // ON_CREATE is dispatched from the calling thread before the webview exists; the CREATED
        // event from createWebviewOnUi follows once it has been added.
        dispatchWindowEvent(
            WindowWebviewEvent(
                id = webviewCreateRequest.parsedPayload.id,
                eventType = WebviewEventType.ON_CREATE,
                extraJson = JSONObject().apply {
                    put("webviewId", webviewCreateRequest.parsedPayload.id)
                    put("url", webviewCreateRequest.parsedPayload.url)
                })
        )

        hostActivity.runOnUiThread { createWebviewOnUi(webviewCreateRequest, this) }
    }

    /**
     * These handlers only log here: maximize, minimize, the loader and the background colour
     * requests have no effect on webviews held by this controller.
     */
    override fun maximize(id: String, requestId: String) {
        Log.i(logTag, "maximize called on wrong controller")
    }

    override fun minimize(id: String, requestId: String) {
        Log.i(logTag, "minimize called on wrong controller")
    }

    override fun handleSetJavaScriptInterfaceSchema(setJsSchemaRequest: SetJavaScriptInterfaceSchemaWebviewPGEvent) {
        hostActivity.runOnUiThread(
            Runnable { setJsSchemaOnUi(this, setJsSchemaRequest) }
        )
    }

    override fun handleReload(reloadRequest: ReloadWebviewPGEvent) {
        hostActivity.runOnUiThread(
            Runnable { reloadOnUi(this, reloadRequest) }
        )
    }

    override fun handleStopLoading(stopLoadingRequest: StopLoadingWebviewPGEvent) {
        hostActivity.runOnUiThread { stopLoadingOnUi(this, stopLoadingRequest) }
    }

    override fun handleHideLoader(hideLoaderRequest: HideLoaderWebViewPGEvent) {
        Log.i(logTag, "hideLoader called on wrong controller")
    }

    override fun handleShowLoader(showLoaderRequest: ShowLoaderWebViewPGEvent) {
        Log.i(logTag, "showLoader called on wrong controller")
    }

    override fun handleLoadHtml(loadHtml: LoadHtmlWebviewPGEvent) {
        hostActivity.runOnUiThread { loadHtmlOnUi(this, loadHtml) }
    }

    override fun handleLoadFile(loadFileRequest: LoadFileWebviewPGEvent) {
        hostActivity.runOnUiThread { loadFileOnUi(this, loadFileRequest) }
    }

    override fun handleSetBackgroundColor(setBackgroundColorRequest: SetBackgroundColorWebviewPGEvent) {
        Log.e(logTag, "setBackgroundColor :: Called on wrong Controller...")
    }

    override fun handleSetBackgroundResource(setBackgroundRequest: SetBackgroundResourceWebviewPGEvent) {
        hostActivity.runOnUiThread(
            Runnable { setBackgroundOnUi(this, setBackgroundRequest) }
        )
    }

    /**
     * isScaleRequired defaults to true, so a payload without it is placed in scaled canvas
     * coordinates rather than raw pixels.
     */
    override fun handlePosition(positionRequest: PositionWebivewPGEvent) {
        setWebViewFrame(
            positionRequest.parsedPayload.id,
            positionRequest.parsedPayload.posX.toFloat(),
            positionRequest.parsedPayload.posY.toFloat(),
            positionRequest.parsedPayload.width,
            positionRequest.parsedPayload.height,
            deviceWidth,
            deviceHeight,
            positionRequest.parsedPayload.isScaleRequired ?: true
        )
    }

    override fun handleVisibility(visibilityRequest: VisibilityWebviewPGEvent) {
        setVisibleWebview(
            visibilityRequest.parsedPayload.id,
            visibilityRequest.parsedPayload.visibility
        )
    }

    override fun handleClose(closeRequest: CloseWebviewPGEvent) {
        Log.i(
            logTag,
            "close :: Closing Webview with id as " + closeRequest.parsedPayload.id
        )
        hostActivity.runOnUiThread(
            Runnable { closeOnUi(this, closeRequest) }
        )
    }


    /**
     * A crash event first has its view removed on the UI thread. Every window event, crash or not,
     * is then handed to sendEvent from the calling thread, so the send does not wait for the
     * removal.
     */
    override fun handleWindowEvent(event: WindowWebviewEvent) {
        Log.d(logTag, "Window WebviewEvent received at Controller ::  $event")
        if (event.eventType == WebviewEventType.WEBVIEW_CRASH) {
            hostActivity.runOnUiThread {
                removeWebviewOnUi(event, this)
            }
        }
        sendEvent(this, event.id, event.eventType, event.extraJson)
    }

    override fun handleLoadUrl(loadUrlRequest: LoadUrlWebviewPGEvent) {
        loadUrl(loadUrlRequest.parsedPayload.id, loadUrlRequest.parsedPayload.url)
    }

    /**
     * With evaluateJs enabled, a "javascript:" URL is run through evaluateJavascript as the whole
     * string, prefix included. Any other URL, or any URL when the flag is off, is posted as a
     * ControllerTaskRunnable with 0 as its last argument.
     */
    private fun loadUrl(infoId: String, url: String) {

        Log.i(
            logTag,
            "loadUrlWebview :: Loading url into webviewId as " + infoId + " :: Url is " + url +
                    " :: UseEvaluateJS is " + evaluateJsEnabled
        )

        if (evaluateJsEnabled &&
            url.startsWith("javascript:")
        ) {
            evaluateJs(infoId, url)
        } else {
            hostActivity.runOnUiThread(
                ControllerTaskRunnable(
                    this,
                    infoId,
                    url,
                    0
                )
            )
        }
    }

    override fun handleLoadData(loadDataRequest: LoadDataWebviewPGEvent) {
        hostActivity.runOnUiThread { loadDataOnUi(this, loadDataRequest) }
    }

    override fun handleExecuteScript(executeScriptRequest: ExecuteScriptWebviewPGEvent) {
        evaluateJs(executeScriptRequest.parsedPayload.id, executeScriptRequest.parsedPayload.script)

    }

    private fun evaluateJs(id: String, js: String) {
        hostActivity.runOnUiThread {
            evaluateJsOnUi(
                this,
                id,
                js
            )
        }
    }

    /**
     * Set by createWebviewOnUi from the webview configuration (false when absent); it decides how
     * loadUrl treats "javascript:" URLs.
     */
    private var evaluateJsEnabled: Boolean = false

    /**
     * Blocks the calling thread until the check runs on the main dispatcher. It is true only if
     * the history has a back entry and WebviewUtil does not report a blank previous page. Any
     * exception, including the NullPointerException from an unknown id, gives false. The result is
     * also reported as a CANGOBACK event with a "value" field.
     */
    override fun canGoBack(canGoBackRequest: CanGoBackWebviewPGEvent): Boolean {
        val result: Boolean = runBlocking(Dispatchers.Main) {
            try {
                return@runBlocking !WebviewUtil.hasBlankPreviousPage(findWebView(canGoBackRequest.parsedPayload.id)!!) && findWebView(
                    canGoBackRequest.parsedPayload.id
                )!!.canGoBack()
            } catch (e: java.lang.Exception) {
                return@runBlocking false
            }
        }
        dispatchWindowEvent(
            WindowWebviewEvent(
                id = canGoBackRequest.parsedPayload.id,
                eventType = WebviewEventType.CANGOBACK,
                extraJson = JSONObject().put("value", result)
            )
        )
        return result
    }

    /**
     * Same blocking pattern as canGoBack but without the blank-page check. A missing id or any
     * other exception is swallowed and leaves result false, which is still dispatched as
     * CANGOFORWARD.
     */
    override fun canGoForward(canGoForwardRequest: CanGoForwardWebviewPGEvent): Boolean {

        var result = false
        try {
            result = runBlocking(Dispatchers.Main) {
                getWebView(canGoForwardRequest.parsedPayload.id)!!.canGoForward()
            }
        } catch (e: Exception) {

        }
        dispatchWindowEvent(
            WindowWebviewEvent(
                id = canGoForwardRequest.parsedPayload.id,
                eventType = WebviewEventType.CANGOFORWARD,
                extraJson = JSONObject().put("value", result)
            )
        )
        return result
    }

    /**
     * isScaleRequired defaults to true and enableNotchArea to false. deviceWidth and deviceHeight
     * are passed along but animateMove only logs them.
     */
    override fun handleAnimatedMove(animatedMoveRequest: AnimatedMoveWebviewPGEvent) {

        animateMove(
            animatedMoveRequest.parsedPayload.id,
            animatedMoveRequest.parsedPayload.duration,
            animatedMoveRequest.parsedPayload.posX,
            animatedMoveRequest.parsedPayload.posY,
            animatedMoveRequest.parsedPayload.height,
            deviceWidth,
            deviceHeight,
            animatedMoveRequest.parsedPayload.isScaleRequired ?: true,
            animatedMoveRequest.parsedPayload.enableNotchArea ?: false
        )
    }

    override fun handleAnimatedScaleAndMove(animatedScaleAndMoveRequest: AnimatedScaleAndMoveWebviewPGEvent) {

        animateScaleAndMove(
            animatedScaleAndMoveRequest.parsedPayload.id,
            animatedScaleAndMoveRequest.parsedPayload.duration,
            animatedScaleAndMoveRequest.parsedPayload.fromScale,
            animatedScaleAndMoveRequest.parsedPayload.toScale,
            animatedScaleAndMoveRequest.parsedPayload.posX,
            animatedScaleAndMoveRequest.parsedPayload.posY,
            animatedScaleAndMoveRequest.parsedPayload.height
        )
    }

    override fun handleAnimatedScale(animatedScaleRequest: AnimatedScaleWebviewPGEvent) {

        animateScale(
            animatedScaleRequest.parsedPayload.id,
            animatedScaleRequest.parsedPayload.duration,
            animatedScaleRequest.parsedPayload.fromScale,
            animatedScaleRequest.parsedPayload.toScale,
        )
    }

    override fun handleGoForward(goForwardRequest: GoForwardWebviewPGEvent) {
        hostActivity.runOnUiThread { goForwardOnUi(this, goForwardRequest) }
    }

    override fun handleGoBack(goBackRequest: GoBackWebviewPGEvent) {
        hostActivity.runOnUiThread { goBackOnUi(this, goBackRequest) }
    }

    override fun handleScaleToFit(scaleToFitRequest: ScaleToFitWebviewPGEvent) {
        setScalesPageToFit(scaleToFitRequest.parsedPayload.id, scaleToFitRequest.parsedPayload.scaleToFit)
    }

    /**
     * Posted to the UI thread because WebView settings must be changed there; an unknown id is
     * ignored in setScalesPageToFitOnUi.
     */
    fun setScalesPageToFit(id: String, scalesPageToFit: Boolean) {
        hostActivity.runOnUiThread {
            setScalesPageToFitOnUi(this, id, scalesPageToFit)
        }
    }

    /**
     * The catch only covers posting the runnable; setVisibleOnUi itself runs later on the UI
     * thread, outside this try.
     */
    fun setVisibleWebview(webviewId: String, visible: Boolean) {
        try {
            hostActivity.runOnUiThread {
                setVisibleOnUi(this, webviewId, visible)
            }
        } catch (e: Exception) {
            Log.e(
                logTag,
                "setVisibleWebview :: Got Exception in webviewId as $webviewId :: Exception is :: ${e.printStackTrace()}"
            )
        }
    }

    /**
     * windowWidth and windowHeight are only logged; placement uses the controller's own device
     * size inside setWebViewFrameOnUi. Note the call passes height before width, matching that
     * function's parameter order.
     */
    fun setWebViewFrame(
        webviewId: String,
        x: Float,
        y: Float,
        width: Int,
        height: Int,
        windowWidth: Int,
        windowHeight: Int,
        scaleRequired: Boolean
    ) {
        Log.i(
            logTag,
            "setWebViewFrame :: x=$x  y=$y  width=$width  height=$height  windowHeight=$windowHeight  windowWidth=$windowWidth"
        )
        hostActivity.runOnUiThread {
            setWebViewFrameOnUi(this, webviewId, x, y, height, width, scaleRequired)
        }
    }

    /**
     * Runs on the UI thread. It fixes the scaling mode and device size, builds the webview with
     * its JavaScript interfaces, adds it to the container and map, places it, starts loading and
     * finally hides it. A "portrait" request switches useScale off, and nothing in this class sets
     * it back to true, so later creates stay unscaled too.
     */
    fun createWebviewOnUi(
        webviewCreateRequest: CreateWebviewPGEvent,
        controller: WebviewWindowController
    ) {


        if (webviewCreateRequest.parsedPayload.orientation == "portrait") {
            controller.useScale = false
        }


        controller.evaluateJsEnabled =
            webviewCreateRequest.parsedPayload.webViewConfiguration?.enableEvaluateJs ?: false

        val orientation = (webviewCreateRequest.parsedPayload).orientation

        Log.d(controller.logTag, "updateDimensions :: Started Fetching device heigth and width")
        // Example: a 2400x1080 screen with orientation "portrait" becomes deviceWidth=1080,
        // deviceHeight=2400. Any other orientation value is treated as landscape and keeps the
        // larger side as the width.
        controller.deviceHeight = WebviewUtil.getScreenHeight(controller.hostActivity)
        controller.deviceWidth = WebviewUtil.getScreenWidth(controller.hostActivity)
        Log.d(
            controller.logTag,
            "updateDimensions :: Original deviceWidth=" + controller.deviceWidth +
                    " :: Original deviceHeight=" + controller.deviceHeight
        )
        Log.e(controller.logTag, "updateDimension :: Orientation is :: $orientation")
        if (orientation == "portrait") {
            if (controller.deviceWidth > controller.deviceHeight) {
                val width = controller.deviceWidth
                controller.deviceWidth = controller.deviceHeight
                controller.deviceHeight = width
            }
        } else {
            if (controller.deviceHeight > controller.deviceWidth) {
                val width = controller.deviceWidth
                controller.deviceWidth = controller.deviceHeight
                controller.deviceHeight = width
            }
        }

        Log.d(
            controller.logTag,
            "deviceWidth=" + controller.deviceWidth + ", deviceHeight=" + controller.deviceHeight
        )

        val customWebView = CustomWebView(
            controller.hostActivity,
            webviewCreateRequest.parsedPayload.id,
            webviewCreateRequest.parsedPayload.webViewConfiguration ?: WebViewConfiguration(),
            controller,
            webviewCreateRequest.parsedPayload.customWebviewResponse
        )
        Log.e(
            controller.logTag,
            "webview created :: Loading url into webviewId as " + webviewCreateRequest.parsedPayload.id + " :: Url is " + webviewCreateRequest.parsedPayload.url +
                    " :: UseEvaluateJS is " + controller.evaluateJsEnabled
        )

        // Interfaces registered for this id are added before any URL is loaded, so the first page
        // can already reach them.
        val jsIntrerFaceList =
            WebviewRequestEventHandler.getJsInterfaceList(webviewCreateRequest.parsedPayload.id)
        if (jsIntrerFaceList != null) {
            for (jsInterfaceHolder in jsIntrerFaceList) {
                customWebView.addJavascriptInterface(
                    jsInterfaceHolder.jsClass,
                    jsInterfaceHolder.jsName
                )
            }
        }

        // WRAP_CONTENT is only the initial size; setWebViewFrame below sets the real frame.
        val layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
        )
        WebView.setWebContentsDebuggingEnabled(false)
        controller.container.addView(customWebView, layoutParams)
        controller.webViews[webviewCreateRequest.parsedPayload.id] =
            customWebView
        Log.e(
            controller.logTag,
            "createWebview :: Added Webview into WindowWebview :: WebviewId is :: " + webviewCreateRequest.parsedPayload.id
        )

        // Only eventType, id and extraJson reach the listener (see dispatchWindowEvent), so the
        // pgWebView attached here is not forwarded by that call.
        controller.dispatchWindowEvent(
            WindowWebviewEvent(
                id = webviewCreateRequest.parsedPayload.id,
                eventType = WebviewEventType.CREATED,
                pgWebView = customWebView
            )
        )

        // Missing position or size fields become 0, and scaling is always requested here. Whether
        // it applies still depends on useScale.
        controller.setWebViewFrame(
            webviewCreateRequest.parsedPayload.id,
            if (webviewCreateRequest.parsedPayload.posX != null) webviewCreateRequest.parsedPayload.posX!!.toFloat() else 0f,
            if (webviewCreateRequest.parsedPayload.posY != null) webviewCreateRequest.parsedPayload.posY!!.toFloat() else 0f,
            if (webviewCreateRequest.parsedPayload.width != null) webviewCreateRequest.parsedPayload.width!! else 0,
            if (webviewCreateRequest.parsedPayload.height != null) webviewCreateRequest.parsedPayload.height!! else 0,
            controller.deviceWidth,
            controller.deviceHeight,
            true
        )
        // An empty URL loads about:blank only in debuggable builds; otherwise nothing is loaded.
        if (webviewCreateRequest.parsedPayload.url.isEmpty()) {
            if (!WebviewUtil.isDebuggable(controller.hostActivity)) {
                Log.d(controller.logTag, "Empty url with Non debuggable build")
            } else {
                Log.d(controller.logTag, "Empty url with Debuggable build")
                controller.loadUrl(webviewCreateRequest.parsedPayload.id, "about:blank")
            }
        } else {
            controller.loadUrl(
                webviewCreateRequest.parsedPayload.id,
                webviewCreateRequest.parsedPayload.url
            )
        }
        // Every new webview starts INVISIBLE; it is shown only by a later visibility request.
        controller.setVisibleWebview(webviewCreateRequest.parsedPayload.id, false)
    }

    /**
     * Forwards the event's type, id and extraJson to the manager listener on whatever thread
     * called it: the caller's thread for create and the can-go checks, the UI thread for CREATED
     * and CLOSED.
     */
    fun dispatchWindowEvent(windowWebviewEvent: WindowWebviewEvent) {
        Log.d(
            logTag, "Window WebviewEvent: id-" + windowWebviewEvent + ".id \n" +
                    "eventType-" + windowWebviewEvent + ".eventType \n" +
                    "pgWebview-" + windowWebviewEvent + ".pgWebView \n" +
                    "extraJson-" + windowWebviewEvent.extraJson
        )
        managerCallbacks.onEvent(
            windowWebviewEvent.eventType, windowWebviewEvent.id,
            windowWebviewEvent.extraJson
        )
    }

    companion object {

        fun loadUrlOnUi(
            controller: WebviewWindowController,
            infoId: String,
            url: String
        ) {
            controller.findWebView(infoId)?.loadUrl(url)
        }

        /**
         * The result callback is null, so any value the script returns is discarded.
         */
        fun evaluateJsOnUi(controller: WebviewWindowController, id: String, js: String) {
            Log.e(controller.logTag, "evaluateJS :: WebviewId is :: $id :: JS is :: $js")
            controller.findWebView(id)?.evaluateJavascript(js, null)
        }


        /**
         * INVISIBLE rather than GONE, so a hidden webview keeps its frame in the container.
         */
        fun setVisibleOnUi(
            controller: WebviewWindowController,
            id: String,
            visibility: Boolean
        ) {
            Log.e(
                controller.logTag,
                "setVisibleWebview :: WebviewId is $id :: Webview Visibility is Changing in Host Activity :: $visibility"
            )
            controller.findWebView(id)?.visibility =
                if (visibility) View.VISIBLE else View.INVISIBLE

        }

        /**
         * The map key comes from "webviewId" in extraJson, while the view removed is the instance
         * carried in the event. If the key is missing, optString gives an empty string and the map
         * entry stays.
         */
        fun removeWebviewOnUi(
            event: WindowWebviewEvent,
            controller: WebviewWindowController
        ) {
            val id: String =
                JSONObject(event.extraJson.toString())
                    .optString("webviewId")
            controller.container.removeView(event.pgWebView)
            controller.webViews.remove(id)
        }

        /**
         * CLOSED is dispatched before stopLoading and destroy, so the listener still sees a live
         * instance. The second findWebView returns the same object because the map entry is
         * removed only at the end.
         */
        fun closeOnUi(
            controller: WebviewWindowController,
            closeRequest: CloseWebviewPGEvent
        ) {

            val webView: CustomWebView? =
                controller.findWebView(closeRequest.parsedPayload.id)
            controller.dispatchWindowEvent(
                WindowWebviewEvent(
                    id = closeRequest.parsedPayload.id,
                    eventType = WebviewEventType.CLOSED,
                    pgWebView = webView
                )
            )
            webView?.stopLoading()
            webView?.destroy()
            controller.container.removeView(
                controller.findWebView(
                    closeRequest.parsedPayload.id
                )
            )
            controller.webViews.remove(closeRequest.parsedPayload.id)
        }

        /**
         * Removes the old instance from the map and container, then stops and destroys it; unlike
         * closeOnUi it sends no CLOSED event.
         */
        fun destroyExistingOnUi(
            controller: WebviewWindowController,
            webviewCreateRequest: CreateWebviewPGEvent
        ) {
            if (controller.webViews.containsKey(webviewCreateRequest.parsedPayload.id)) {
                Log.i(controller.logTag, "create :: Webview Already exist and we need to destroy it.")
                val webView: CustomWebView? =
                    controller.findWebView(webviewCreateRequest.parsedPayload.id)
                controller.webViews.remove(webviewCreateRequest.parsedPayload.id)
                controller.container.removeView(webView)
                webView?.stopLoading()
                webView?.destroy()
            }
        }

        fun goBackOnUi(controller: WebviewWindowController, goBackRequest: GoBackWebviewPGEvent) {
            controller.findWebView(
                goBackRequest.parsedPayload.id
            )?.goBack()
        }

        fun goForwardOnUi(
            controller: WebviewWindowController,
            goForwardRequest: GoForwardWebviewPGEvent
        ) {
            controller.findWebView(
                goForwardRequest.parsedPayload.id
            )?.goForward()
        }


        /**
         * The request url is used as the base URL, which resolves relative links in data; the
         * history URL is null.
         */
        fun loadDataOnUi(controller: WebviewWindowController, loadDataRequest: LoadDataWebviewPGEvent) {
            controller.findWebView(
                loadDataRequest.parsedPayload.id
            )?.loadDataWithBaseURL(
                loadDataRequest.parsedPayload.url,
                loadDataRequest.parsedPayload.data,
                loadDataRequest.parsedPayload.mimetype,
                loadDataRequest.parsedPayload.encoding,
                null
            )
        }

        /**
         * filePath is handed to loadUrl as it is, so it has to be in a form WebView accepts as a
         * URL.
         */
        fun loadFileOnUi(controller: WebviewWindowController, loadFileRequest: LoadFileWebviewPGEvent) {
            controller.findWebView(
                loadFileRequest.parsedPayload.id
            )?.loadUrl(loadFileRequest.parsedPayload.filePath)
        }

        /**
         * Null mime type and encoding leave WebView's defaults in place; the request url again
         * serves as the base URL.
         */
        fun loadHtmlOnUi(controller: WebviewWindowController, loadHtml: LoadHtmlWebviewPGEvent) {
            controller.findWebView(
                loadHtml.parsedPayload.id
            )?.loadDataWithBaseURL(
                loadHtml.parsedPayload.url,
                loadHtml.parsedPayload.html,
                null, null, null
            )
        }

        fun reloadOnUi(controller: WebviewWindowController, reloadRequest: ReloadWebviewPGEvent) {
            controller.findWebView(
                reloadRequest.parsedPayload.id
            )?.reload()
        }

        fun setBackgroundOnUi(
            controller: WebviewWindowController,
            setBackgroundRequest: SetBackgroundResourceWebviewPGEvent
        ) {
            controller.findWebView(
                setBackgroundRequest.parsedPayload.id
            )?.setBackgroundResource(setBackgroundRequest.parsedPayload.resId)
        }

        fun setJsSchemaOnUi(
            controller: WebviewWindowController,
            setJsSchemaRequest: SetJavaScriptInterfaceSchemaWebviewPGEvent
        ) {
            controller.findWebView(
                setJsSchemaRequest.parsedPayload.id
            )?.setJavascriptInterfaceScheme(setJsSchemaRequest.parsedPayload.schema)

        }

        fun stopLoadingOnUi(
            controller: WebviewWindowController,
            stopLoadingRequest: StopLoadingWebviewPGEvent
        ) {
            controller.findWebView(stopLoadingRequest.parsedPayload.id)?.stopLoading()
        }

        /**
         * No position math here: only the duration is converted with scale_const before
         * CustomWebView animates its scale.
         */
        fun animateScaleOnUi(controller: WebviewWindowController, id: String ,
                             duration : Float, fromScale : Float, toScale : Float) {
            controller.findWebView(id)?.let {
                it.animateScale((duration * controller.scale_const).toInt(), fromScale, toScale)
            }
        }

        fun setScalesPageToFitOnUi(controller: WebviewWindowController, id: String, scalesPageToFit: Boolean) {
            controller.findWebView(id)?.let {
                it.setScalesPageToFit(scalesPageToFit)
            }
        }

        /**
         * Always applies the canvas scale and bottom-based y, regardless of useScale or any
         * scale-required flag. The scale and offsets are recomputed first.
         */
        fun animateScaleAndMoveOnUi(controller: WebviewWindowController, id: String , duration : Float, fromScale : Float, toScale : Float, posX : Int, posY : Int, height : Int) {
            controller.calculateScale()
            val webview = controller.findWebView(id)
            val scale = controller.scale
            webview?.animateToPosition(
                (duration * controller.scale_const).toInt(),
                fromScale,
                toScale,
                (posX * scale).toInt() + controller.offsetLeft,
                controller.deviceHeight - (((posY * scale).toInt() + controller.offsetTop) + ((height * scale).toInt()))
        )
        }


        /**
         * Recomputes the scale, then maps canvas coordinates to device pixels. Example: device
         * 2400x1080, canvas 1920x1080 gives scale 1.0 and offsetLeft 240. Then x=100, y=50,
         * 400x300 becomes scaledX=340, scaledY=1080-(50+300)=730, size 400x300.
         */
        fun setWebViewFrameOnUi(controller: WebviewWindowController,
            webviewId: String,
            x: Float,
            y: Float,
            height: Int,
            width: Int,
            scaleRequired : Boolean
        ) {
            controller.calculateScale()
            val webView = controller.findWebView(webviewId)
            val scale = controller.scale
            val scaledX = (x * scale).toInt() + controller.offsetLeft
            // y is flipped against the device height
            val scaledY =
                controller.deviceHeight - (((y * scale).toInt() + controller.offsetTop) + ((height * scale).toInt()))
            val scaledXSize = (width * scale).toInt()
            val scaledYSize = (height * scale).toInt()
            Log.i(
                controller.logTag,
                "setWebViewFrame :: scaledX=" + scaledX + "  scaledY=" + scaledY + "  scaledXSize=" + scaledXSize + "  scaledYSize=" + scaledYSize
            )
            // Raw coordinates are used whenever the request opts out or useScale was turned off by
            // a portrait create; y is then not flipped either.
            if (scaleRequired && controller.useScale) {
                webView?.let { CustomWebView.placeWebView(it, scaledX, scaledY, scaledXSize, scaledYSize) }
            } else {
                webView?.let { CustomWebView.placeWebView(it, x.toInt(), y.toInt(), width, height) }
            }

        }

        /**
         * Notch mode shifts posX right by half the cutout's left inset and uses posY unchanged,
         * with no scale or flip. Scaled mode uses the same transform as setWebViewFrameOnUi. The
         * last branch passes raw values, and its calculateScale call only refreshes the shared
         * fields. notchAreaEnabled here comes from the request, not the controller's field.
         */
        fun animateMoveOnUi(notchAreaEnabled: Boolean, controller: WebviewWindowController, posX: Int, webviewId: String, duration: Float, posY: Int, scaleRequired: Boolean, height: Int) {
            if (notchAreaEnabled) {
                Log.e(
                    controller.logTag,
                    "animateMove :: For Notch enabled area, adjsuting the notch area... Original posX :: $posX :: New posx :: ${posX + (WebviewUtil.getCutoutLeftInset(controller.hostActivity)/2)}"
                )
                val webview = controller.findWebView(webviewId)
                webview?.animateTo((duration * controller.scale_const).toInt(), posX + (WebviewUtil.getCutoutLeftInset(controller.hostActivity)/2), posY)
            } else if (scaleRequired && controller.useScale) {
                controller.calculateScale()
                val webview = controller.findWebView(webviewId)
                val scale = controller.scale
                webview?.animateTo(
                    (duration * controller.scale_const).toInt(),
                    (posX * scale).toInt() + controller.offsetLeft,
                    controller.deviceHeight - (((posY * scale).toInt() + controller.offsetTop) + ((height * scale).toInt()))
                )
            } else {
                controller.calculateScale()
                val webview = controller.findWebView(webviewId)
                webview?.animateTo((duration * controller.scale_const).toInt(), posX, posY)
            }
        }

    }

    private fun animateScale(id: String ,
                             duration : Float, fromScale : Float, toScale : Float) {

        Log.i(logTag, "scaleToAnimate :: " + id + " " + duration + " " + fromScale + " " + toScale)

        hostActivity.runOnUiThread {
            animateScaleOnUi(this, id, duration, fromScale, toScale)
        }

    }

    private fun animateScaleAndMove(id: String , duration : Float, fromScale : Float, toScale : Float, posX : Int, posY : Int, height : Int) {

        Log.i(logTag, "scaleToAnimate :: " + id + " " + duration + " " + fromScale + " " + toScale)

        hostActivity.runOnUiThread {
            animateScaleAndMoveOnUi(this, id, duration, fromScale, toScale, posX, posY, height)
        }

    }


    private fun animateMove(
        id: String, duration: Float, posX: Int, posY: Int, height: Int, deviceWidth: Int, deviceHeight: Int, scaleRequired: Boolean, enableNotchArea: Boolean
    ) {
        Log.i(
            logTag,
            "animateMove :: " + id + " " + duration + " " + posX + " " + posY + " " + deviceWidth + " " + deviceHeight
        )
        hostActivity.runOnUiThread {
            animateMoveOnUi(enableNotchArea, this, posX, id, duration, posY, scaleRequired, height)
        }
    }

    /**
     * Cleared for portrait creates. It keeps the centering offsets in calculateScale at zero and
     * sends frame and move requests down their raw-pixel branches.
     */
    private var useScale = true

    /**
     * Fits the canvas inside the device using the smaller of the two axis ratios and centres the
     * leftover space on the other axis. Example: device 2400x1080, canvas 1920x1080 gives
     * scaleX=1.25 and scaleY=1.0, so scale=1.0 and offsetLeft=(0.25/2)*1920=240.
     */
    fun calculateScale() {
        val scaleX =
            deviceWidth / unityCanvasWidth.toDouble()
        val scaleY =
            deviceHeight / unityCanvasHeight.toDouble()
        Log.e(
            logTag,
            "calculateScale :: deviceWidth = $deviceWidth :: unityCanvasWidth = $unityCanvasWidth"
        )
        Log.e(
            logTag,
            "calculateScale :: deviceHeight = $deviceHeight :: unityCanvasHeight = $unityCanvasHeight"
        )
        Log.e(
            logTag,
            "calculateScale :: ScaleX = $scaleX :: ScaleY = $scaleY :: Notch height is :: ${WebviewUtil.getCutoutLeftInset(hostActivity)}"
        )

        // Device is relatively wider than the canvas: the leftover space is horizontal. With
        // notchAreaEnabled, offsetLeft becomes the full cutout inset instead of the centered
        // value.
        if (scaleX > scaleY) {
            offsetTop = 0
            if (useScale) {
                offsetLeft =
                    ((scaleX - scaleY) / 2 * unityCanvasWidth).toInt()
            } else {
                offsetLeft = 0
            }
            scale = scaleY
            if (notchAreaEnabled) {
                Log.e(logTag, "calculateScale :: Notch Area is enabled...")
                offsetLeft =
                    WebviewUtil.getCutoutLeftInset(hostActivity)
            }
            return
        }

        // Device is relatively taller: the leftover space is vertical, split evenly above and
        // below via offsetTop.
        if (scaleY > scaleX) {
            offsetLeft = 0

            if (useScale) {
                offsetTop =
                    ((scaleY - scaleX) / 2 * unityCanvasHeight).toInt()
            } else {
                offsetTop = 0
            }
            scale = scaleX
            Log.e(
                logTag,
                "calculateScale :: offsetTop =  " + offsetTop
            )
            return
        }

        // Equal ratios reach this line with both offsets left at whatever the previous call set.
        scale = scaleX
        Log.d(
            logTag,
            "useScale=" + useScale +
                    ", offsetLeft=" + offsetLeft +
                    ", offsetTop=" + offsetTop +
                    ", scaleX=" + scaleX
        )
    }

}
