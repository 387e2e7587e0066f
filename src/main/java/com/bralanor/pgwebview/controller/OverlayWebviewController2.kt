/*
 * Drives a webview shown in a separate activity, or first loaded off screen, by relaying requests
 * over the default EventBus instead of touching a view directly. Each forwarding handler packs the
 * webview id, a request type and, where needed, a JSONObject of arguments into an OverlayReqEvent
 * and posts it. Events coming back as OverlayWebviewEvent are filtered by webviewId and passed on
 * to notifyEvent. handleCreate must run first: it sets webviewId, the saved bundle and, for
 * off-screen loads, the host that launchOverlayActivity and handleClose rely on.
 */
package com.bralanor.pgwebview.controller

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log

import androidx.core.os.bundleOf

import com.bralanor.pgwebview.PGWebviewManager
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
import com.bralanor.pgwebview.communication.internal.eventbus.event.OverlayReqEvent
import com.bralanor.pgwebview.communication.internal.eventbus.event.OverlayWebviewEvent
import com.bralanor.pgwebview.enums.WebReqEventType
import com.bralanor.pgwebview.enums.WebviewEventType
import com.bralanor.pgwebview.ui.OverlayWebviewActivity
import com.bralanor.pgwebview.webviewHost.PloWebviewHost
import com.google.gson.Gson

import java.util.concurrent.atomic.AtomicBoolean

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject

/**
 * Holds no reference to the activity it starts, so every exchange with the shown webview goes
 * through the bus; it stays subscribed until a FINISH event for its own id arrives.
 */
class OverlayWebviewController2(
    private val mContext: Context,
    managerCallbacks: PGWebviewManager,
) : AbstractWebviewController(managerCallbacks) {
    /**
     * Id of the webview this controller owns, set by handleCreate; onWebviewEvent uses it to drop
     * OverlayWebviewEvents meant for other controllers on the same bus.
     */
    var webviewId: String = ""
    /**
     * True when the create metadata asked for offScreenLoad; the page is then loaded into
     * ploWebViewHost and the activity is started later by launchOverlayActivity.
     */
    var offScreenLoad: Boolean = false
    /**
     * Assigned only in the off-screen branch of handleCreate, so reading it otherwise throws
     * UninitializedPropertyAccessException; handleClose avoids that by checking offScreenLoad
     * first.
     */
    lateinit var ploWebViewHost: PloWebviewHost
    /**
     * Activity extras kept so launchOverlayActivity can start the overlay after an off-screen load
     * with the same arguments as the direct path.
     */
    lateinit var saveCreateBundle: Bundle
    private val logTag = "d"
    /**
     * Set only by launchOverlayActivity, not by the direct start in handleCreate; handleClose
     * reads it to choose between destroying the host and posting CLOSE.
     */
    private var overlayStarted: AtomicBoolean = AtomicBoolean(false)

    /**
     * Registering in the constructor means OverlayWebviewEvents can be delivered before
     * handleCreate has set webviewId.
     */
    init {
        // Register
        EventBus.getDefault().register(this)
    }

    /**
     * Requires saveCreateBundle from handleCreate. FLAG_ACTIVITY_NEW_TASK is needed when mContext
     * is not an Activity. The flag is set after startActivity returns, so it records that a start
     * was requested, not that the activity is running.
     */
    fun launchOverlayActivity() {
        val intent = Intent(mContext, OverlayWebviewActivity::class.java)
        intent.putExtras(saveCreateBundle)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
        mContext.startActivity(intent)
        overlayStarted.set(true)
    }

    /**
     * Returns the same AtomicBoolean instance, so callers can read or change the started state
     * directly.
     */
    fun getOverlayStarted(): AtomicBoolean = overlayStarted

    /**
     * Runs on the posting thread under EventBus's default thread mode. A FINISH event unregisters
     * the controller but is still forwarded to notifyEvent; after that, no further
     * OverlayWebviewEvent reaches this controller.
     */
    @Subscribe
    fun onWebviewEvent(event: OverlayWebviewEvent) {
        if(event.id != webviewId){
            return
        }
        if (event.eventType == WebviewEventType.FINISH) {
            EventBus.getDefault().unregister(this)
        }
        Log.d(
            logTag,
            "Overlay WebviewEvent Received in Controller :: $event"
        )
        notifyEvent(event.id, event.eventType, event.extraJson)
    }

    /**
     * Only posts the query. The return value is always true and does not reflect the webview's
     * history.
     */
    override fun canGoBack(canGoBackRequest: CanGoBackWebviewPGEvent): Boolean {
        val overlayMsg = OverlayReqEvent(
            canGoBackRequest.parsedPayload.id,
            WebReqEventType.CANGOBACK
        )
        EventBus.getDefault().post(overlayMsg)
        return true
    }

    /**
     * Same as canGoBack: posts CANGOFORWARD and always returns true.
     */
    override fun canGoForward(canGoForwardRequest: CanGoForwardWebviewPGEvent): Boolean {
        val overlayMsg = OverlayReqEvent(
            canGoForwardRequest.parsedPayload.id,
            WebReqEventType.CANGOFORWARD
        )
        EventBus.getDefault().post(overlayMsg)
        return true
    }

    /**
     * Animation, position, scale, visibility, loader and size requests have no overlay counterpart
     * in this controller. They are only logged, and nothing is posted for them.
     */
    override fun handleAnimatedMove(animatedMoveRequest: AnimatedMoveWebviewPGEvent) {
        Log.i(logTag, "animatedMove called on wrong controller")
    }

    override fun handleAnimatedScale(animatedScaleRequest: AnimatedScaleWebviewPGEvent) {
        Log.i(logTag, "animatedScale called on wrong controller")
    }

    override fun handleAnimatedScaleAndMove(animatedScaleAndMoveRequest: AnimatedScaleAndMoveWebviewPGEvent) {
        Log.i(logTag, "animatedScaleAndMove called on wrong controller")
    }

    /**
     * Example: offScreenLoad is true and launchOverlayActivity was never called, so only
     * ploWebViewHost exists and it is destroyed directly. In every other case a CLOSE request is
     * posted to the bus.
     */
    override fun handleClose(closeRequest: CloseWebviewPGEvent) {
        if ((offScreenLoad) && (!overlayStarted.get())) {
            Log.d(logTag, "Webview unattached, killing webview")
            ploWebViewHost.destroy()
        } else {
            val overlayMsg = OverlayReqEvent(
                closeRequest.parsedPayload.id,
                WebReqEventType.CLOSE
            )
            EventBus.getDefault().post(overlayMsg)
        }
    }

    override fun handleCreate(webviewCreateRequest: CreateWebviewPGEvent) {
        // Stored first so onWebviewEvent can match events for this id that arrive while the page
        // is loading.
        webviewId = webviewCreateRequest.parsedPayload.id
        // Gson turns the response and configuration objects into JSON strings because a Bundle
        // cannot hold arbitrary objects; whoever reads these extras has to parse them back.
        val saveCreateBundle = bundleOf(
            "id" to webviewCreateRequest.parsedPayload.id,
            "url" to webviewCreateRequest.parsedPayload.url,
            "isBackGroundTransparent" to webviewCreateRequest.parsedPayload.isBackGroundTransparent,
            "orientation" to webviewCreateRequest.parsedPayload.orientation,
            "width" to webviewCreateRequest.parsedPayload.width,
            "height" to webviewCreateRequest.parsedPayload.height,
            "webviewResponse" to Gson().toJson(webviewCreateRequest.parsedPayload.customWebviewResponse),
            "webviewConfig" to Gson().toJson(webviewCreateRequest.parsedPayload.webViewConfiguration),
            "metaData" to webviewCreateRequest.parsedPayload.metaData
        )
        // JSONObject throws JSONException when metaData is not valid JSON, which aborts creation
        // before any webview is started. optBoolean yields false for a missing key, so the direct
        // activity path is the default.
        val metaData = JSONObject(webviewCreateRequest.parsedPayload.metaData)
        Log.d(logTag, "metadata JSon = $metaData ")
        offScreenLoad = metaData.optBoolean("offScreenLoad")
        this.saveCreateBundle = saveCreateBundle
        if (offScreenLoad) {
            // optString does not throw when ploHtmlContent is absent from the metadata.
            ploWebViewHost = PloWebviewHost(this, mContext);
            ploWebViewHost.loadWebview(
                webviewCreateRequest.parsedPayload.id,
                webviewCreateRequest.parsedPayload.url,
                webviewCreateRequest.parsedPayload.webViewConfiguration,
                metaData.optString("ploHtmlContent")
            )
        } else {
            // Repeats launchOverlayActivity except that overlayStarted stays false; handleClose
            // still posts CLOSE here because offScreenLoad is false on this path.
            val intent = Intent(mContext, OverlayWebviewActivity::class.java)
            intent.putExtras(saveCreateBundle)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
            mContext.startActivity(intent)
        }

    }

    override fun handleExecuteScript(executeScriptRequest: ExecuteScriptWebviewPGEvent) {
        // Arguments travel as metadata keys; their names must match what the subscriber to
        // OverlayReqEvent reads.
        val metadata = JSONObject()
        metadata.put("script", executeScriptRequest.parsedPayload.script)
        val overlayMsg = OverlayReqEvent(
            executeScriptRequest.parsedPayload.id,
            WebReqEventType.EXECUTESCRIPT,
            metadata
        )
        EventBus.getDefault().post(overlayMsg)
    }

    override fun handleGoBack(goBackRequest: GoBackWebviewPGEvent) {
        val overlayMsg = OverlayReqEvent(
            goBackRequest.parsedPayload.id,
            WebReqEventType.GOBACK
        )
        EventBus.getDefault().post(overlayMsg)
    }

    override fun handleGoForward(goForwardRequest: GoForwardWebviewPGEvent) {
        val overlayMsg = OverlayReqEvent(
            goForwardRequest.parsedPayload.id,
            WebReqEventType.GOFORWARD
        )
        EventBus.getDefault().post(overlayMsg)
    }

    override fun handleHideLoader(hideLoaderRequest: HideLoaderWebViewPGEvent) {
        Log.i(logTag, "hideLoader called on wrong controller")
    }

    /**
     * The payload's mimetype is sent under the key mimeType and its url under baseUrl.
     */
    override fun handleLoadData(loadDataRequest: LoadDataWebviewPGEvent) {
        val metadata = JSONObject()
        metadata.put("data", loadDataRequest.parsedPayload.data)
        metadata.put("mimeType", loadDataRequest.parsedPayload.mimetype)
        metadata.put("encoding", loadDataRequest.parsedPayload.encoding)
        metadata.put("baseUrl", loadDataRequest.parsedPayload.url)
        val overlayMsg = OverlayReqEvent(
            loadDataRequest.parsedPayload.id,
            WebReqEventType.LOADDATA,
            metadata
        )
        EventBus.getDefault().post(overlayMsg)
    }

    override fun handleLoadFile(loadFileRequest: LoadFileWebviewPGEvent) {
        val metadata = JSONObject()
        metadata.put("filePath", loadFileRequest.parsedPayload.filePath)
        val overlayMsg = OverlayReqEvent(
            loadFileRequest.parsedPayload.id,
            WebReqEventType.LOADFILE,
            metadata
        )
        EventBus.getDefault().post(overlayMsg)
    }

    /**
     * As with loadData, the payload url is sent under baseUrl.
     */
    override fun handleLoadHtml(loadHtml: LoadHtmlWebviewPGEvent) {
        val metadata = JSONObject()
        metadata.put("html", loadHtml.parsedPayload.html)
        metadata.put("baseUrl", loadHtml.parsedPayload.url)
        val overlayMsg = OverlayReqEvent(
            loadHtml.parsedPayload.id,
            WebReqEventType.LOADHTML,
            metadata
        )
        EventBus.getDefault().post(overlayMsg)
    }

    override fun handleLoadUrl(loadUrlRequest: LoadUrlWebviewPGEvent) {
        val metadata = JSONObject()
        metadata.put("url", loadUrlRequest.parsedPayload.url)
        val overlayMsg = OverlayReqEvent(
            loadUrlRequest.parsedPayload.id,
            WebReqEventType.LOADURL,
            metadata
        )
        EventBus.getDefault().post(overlayMsg)
    }

    override fun handlePosition(positionRequest: PositionWebivewPGEvent) {
        Log.i(logTag, "setPosition called on wrong controller")
    }

    override fun handleReload(reloadRequest: ReloadWebviewPGEvent) {
        val overlayMsg = OverlayReqEvent(
            reloadRequest.parsedPayload.id,
            WebReqEventType.RELOAD
        )
        EventBus.getDefault().post(overlayMsg)
    }

    override fun handleScaleToFit(scaleToFitRequest: ScaleToFitWebviewPGEvent) {
        Log.i(logTag, "setScaleToFit called on wrong controller")
    }

    override fun handleSetBackgroundColor(setBackgroundColorRequest: SetBackgroundColorWebviewPGEvent) {
        Log.e(logTag, "setBackgroundColor :: Called on wrong controller...")
    }

    override fun handleSetJavaScriptInterfaceSchema(setJsSchemaRequest: SetJavaScriptInterfaceSchemaWebviewPGEvent) {
        Log.e(logTag, "setJavaScriptInterfaceSchema :: Called in Wrong Controller")
    }

    override fun handleShowLoader(showLoaderRequest: ShowLoaderWebViewPGEvent) {
        Log.i(logTag, "showLoader called on wrong controller")
    }

    override fun handleVisibility(visibilityRequest: VisibilityWebviewPGEvent) {
        Log.i(logTag, "setVisibility called on wrong controller")
    }

    /**
     * Posts on the same bus this controller subscribes to, so an event with a matching id loops
     * back synchronously into onWebviewEvent and notifyEvent. A FINISH sent this way unregisters
     * the controller.
     */
    fun sendWebviewEvent(overlayEvent: OverlayWebviewEvent) {
        Log.e(
            logTag,
            "sendWebviewEvent :: Sending Event to the Controller :: Event is " + overlayEvent.eventType
        )
        EventBus.getDefault().post(overlayEvent)
    }

    override fun maximize(id: String, requestId: String) {
        Log.i(logTag, "maximize called on wrong controller")
    }

    override fun minimize(id: String, requestId: String) {
        Log.i(logTag, "minimize called on wrong controller")
    }

    /**
     * Same packing as the other forwarding handlers, with the resource id under resId.
     */
    override fun handleSetBackgroundResource(setBackgroundRequest: SetBackgroundResourceWebviewPGEvent) {
        val metadata = JSONObject()
        metadata.put("resId", setBackgroundRequest.parsedPayload.resId)
        val overlayMsg = OverlayReqEvent(
            setBackgroundRequest.parsedPayload.id,
            WebReqEventType.SETBACKGROUNDRESOURCE,
            metadata
        )
        EventBus.getDefault().post(overlayMsg)
    }

    /**
     * Carries no arguments, only the id and the request type.
     */
    override fun handleStopLoading(stopLoadingRequest: StopLoadingWebviewPGEvent) {
        val overlayMsg = OverlayReqEvent(
            stopLoadingRequest.parsedPayload.id,
            WebReqEventType.STOPLOADING
        )
        EventBus.getDefault().post(overlayMsg)
    }
}
