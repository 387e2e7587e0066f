/*
 * Runs a fullscreen web view that lives in its own activity. It turns plugin requests into an
 * activity launch or into internal bus messages, and passes the activity's events back up.
 * handleCreate starts FullscreenWebviewActivity with the request's settings as intent extras and
 * remembers the request id. Most other requests are posted on the default EventBus as a
 * FullscreenReqEvent, which holds the target id, a WebReqEventType and sometimes a JSONObject of
 * arguments. Requests about position, scale, animation, visibility, maximize and minimize only
 * write a log line. Incoming FullscreenWebviewEvents are filtered by the stored id and forwarded
 * through notifyEvent, and the controller leaves the bus when the matching view reports FINISH.
 */
package com.bralanor.pgwebview.controller

import android.content.Context
import android.content.Intent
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
import com.bralanor.pgwebview.communication.internal.eventbus.event.FullscreenReqEvent
import com.bralanor.pgwebview.communication.internal.eventbus.event.FullscreenWebviewEvent
import com.bralanor.pgwebview.enums.WebReqEventType
import com.bralanor.pgwebview.enums.WebviewEventType
import com.bralanor.pgwebview.ui.FullscreenWebviewActivity

import com.google.gson.Gson
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject

/**
 * Keeps the application context to launch the activity, and passes the manager to the base class.
 */
class FullscreenWebviewController(mContext: Context, manager: PGWebviewManager) : AbstractWebviewController(manager) {

    private val context: Context = mContext
    /**
     * Set by handleCreate and compared in onWebviewEvent. A second create overwrites it, so only
     * events for the most recently created view are forwarded.
     */
    private var requestId: String = ""
    private val logTag: String = FullscreenWebviewController::class.java.name

    init {
        // Registering in init lets onWebviewEvent receive events from construction on. The only
        // unregister is in onWebviewEvent on a matching FINISH, so a controller whose view never
        // finishes stays subscribed.
        EventBus.getDefault().register(this)
    }

    override fun canGoBack(canGoBackRequest: CanGoBackWebviewPGEvent): Boolean {
        // The constant true says nothing about the view's history. The query only goes out over
        // the bus to the activity side.
        EventBus.getDefault().post(FullscreenReqEvent(canGoBackRequest.parsedPayload.id, WebReqEventType.CANGOBACK))
        return true
    }

    override fun canGoForward(canGoForwardRequest: CanGoForwardWebviewPGEvent): Boolean {
        EventBus.getDefault().post(FullscreenReqEvent(canGoForwardRequest.parsedPayload.id, WebReqEventType.CANGOFORWARD))
        return true
    }

    override fun handleAnimatedMove(animatedMoveRequest: AnimatedMoveWebviewPGEvent) {
        Log.i(logTag, "animatedMove called on wrong controller")
    }

    override fun handleAnimatedScaleAndMove(animatedScaleAndMoveRequest: AnimatedScaleAndMoveWebviewPGEvent) {
        Log.i(logTag, "animatedScaleAndMove called on wrong controller")
    }

    override fun handleAnimatedScale(animatedScaleRequest: AnimatedScaleWebviewPGEvent) {
        Log.i(logTag, "animatedScale called on wrong controller")
    }

    override fun handleClose(closeRequest: CloseWebviewPGEvent) {
        // Of the requests without arguments, close is the only one that also sends data: the
        // request's metadata wrapped in a JSONObject.
        EventBus.getDefault().post(FullscreenReqEvent(closeRequest.parsedPayload.id, WebReqEventType.CLOSE, JSONObject(closeRequest.parsedPayload.metaData)))
    }

    override fun handleCreate(webviewCreateRequest: CreateWebviewPGEvent) {
        // The id is stored before the activity starts, so events the new view sends back can be
        // matched in onWebviewEvent.
        requestId = webviewCreateRequest.parsedPayload.id;
        val intent = Intent(context, FullscreenWebviewActivity::class.java)
        // The activity reads these extras by the same key strings, so renaming a key here breaks
        // the handoff. The response and configuration objects are serialized to JSON strings with
        // Gson because a Bundle cannot hold arbitrary objects. bundleOf throws
        // IllegalArgumentException for value types it does not support.
        intent.putExtras(bundleOf(Pair("id", webviewCreateRequest.parsedPayload.id), Pair("url", webviewCreateRequest.parsedPayload.url), Pair("isBackGroundTransparent", webviewCreateRequest.parsedPayload.isBackGroundTransparent), Pair("orientation", webviewCreateRequest.parsedPayload.orientation), Pair("webviewResponse", Gson().toJson(webviewCreateRequest.parsedPayload.customWebviewResponse)), Pair("webviewConfig", Gson().toJson(webviewCreateRequest.parsedPayload.webViewConfiguration)), Pair("metadata", webviewCreateRequest.parsedPayload.metaData)))
        // Starting an activity from a Context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK; otherwise startActivity throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    override fun handleExecuteScript(executeScriptRequest: ExecuteScriptWebviewPGEvent) {
        // The script text goes under the key "script" for the activity side to run.
        EventBus.getDefault().post(FullscreenReqEvent(executeScriptRequest.parsedPayload.id, WebReqEventType.EXECUTESCRIPT, JSONObject().apply {
            this.put("script", executeScriptRequest.parsedPayload.script)
        }))
    }

    override fun handleGoBack(goBackRequest: GoBackWebviewPGEvent) {
        EventBus.getDefault().post(FullscreenReqEvent(goBackRequest.parsedPayload.id, WebReqEventType.GOBACK))
    }

    override fun handleGoForward(goForwardRequest: GoForwardWebviewPGEvent) {
        EventBus.getDefault().post(FullscreenReqEvent(goForwardRequest.parsedPayload.id, WebReqEventType.GOFORWARD))
    }

    override fun handleHideLoader(hideLoaderRequest: HideLoaderWebViewPGEvent) {
        EventBus.getDefault().post(FullscreenReqEvent(hideLoaderRequest.parsedPayload.id, WebReqEventType.HIDELOADER))
    }

    override fun handleLoadData(loadDataRequest: LoadDataWebviewPGEvent) {
        // Payload fields are renamed here: mimetype becomes "mimeType" and url becomes "baseUrl".
        // The receiver reads these JSON keys, not the payload's names.
        EventBus.getDefault().post(FullscreenReqEvent(loadDataRequest.parsedPayload.id, WebReqEventType.LOADDATA, JSONObject().apply {
            this.put("data", loadDataRequest.parsedPayload.data)
            this.put("mimeType", loadDataRequest.parsedPayload.mimetype)
            this.put("encoding", loadDataRequest.parsedPayload.encoding)
            this.put("baseUrl", loadDataRequest.parsedPayload.url)
        }))
    }

    override fun handleLoadFile(loadFileRequest: LoadFileWebviewPGEvent) {
        // Only the path is sent, under "filePath"; this code does not check that the file exists.
        EventBus.getDefault().post(FullscreenReqEvent(loadFileRequest.parsedPayload.id, WebReqEventType.LOADFILE, JSONObject().apply {
            this.put("filePath", loadFileRequest.parsedPayload.filePath)
        }))
    }

    override fun handleLoadHtml(loadHtml: LoadHtmlWebviewPGEvent) {
        EventBus.getDefault().post(FullscreenReqEvent(loadHtml.parsedPayload.id, WebReqEventType.LOADHTML, JSONObject().apply {
            // The url is sent as "baseUrl", the same key handleLoadData uses.
            this.put("html", loadHtml.parsedPayload.html)
            this.put("baseUrl", loadHtml.parsedPayload.url)
        }))
    }

    override fun handleLoadUrl(loadUrlRequest: LoadUrlWebviewPGEvent) {
        EventBus.getDefault().post(FullscreenReqEvent(loadUrlRequest.parsedPayload.id, WebReqEventType.LOADURL, JSONObject().apply {
            this.put("url", loadUrlRequest.parsedPayload.url)
        }))
    }

    /**
     * A fullscreen view has no position to set, so this request is only logged.
     */
    override fun handlePosition(positionRequest: PositionWebivewPGEvent) {
        Log.i(logTag, "setPosition called on wrong controller")
    }

    override fun handleReload(reloadRequest: ReloadWebviewPGEvent) {
        EventBus.getDefault().post(FullscreenReqEvent(reloadRequest.parsedPayload.id, WebReqEventType.RELOAD))
    }

    /**
     * Like the other layout requests, scale-to-fit is logged and dropped.
     */
    override fun handleScaleToFit(scaleToFitRequest: ScaleToFitWebviewPGEvent) {
        Log.i(logTag, "setScaleToFit called on wrong controller")
    }

    override fun handleSetBackgroundColor(setBackgroundColorRequest: SetBackgroundColorWebviewPGEvent) {
        EventBus.getDefault().post(FullscreenReqEvent(setBackgroundColorRequest.parsedPayload.id, WebReqEventType.SETBACKGROUNDCOLOR, JSONObject().apply {
            // The colour value travels under the key "resId", the same key
            // handleSetBackgroundResource uses. The two are told apart only by their
            // WebReqEventType.
            this.put("resId", setBackgroundColorRequest.parsedPayload.resId)
        }))
    }

    override fun handleSetBackgroundResource(setBackgroundRequest: SetBackgroundResourceWebviewPGEvent) {
        EventBus.getDefault().post(FullscreenReqEvent(setBackgroundRequest.parsedPayload.id, WebReqEventType.SETBACKGROUNDRESOURCE, JSONObject().apply {
            this.put("resId", setBackgroundRequest.parsedPayload.resId)
        }))
    }

    /**
     * Logs at error level, while the other unsupported requests here log at info.
     */
    override fun handleSetJavaScriptInterfaceSchema(setJsSchemaRequest: SetJavaScriptInterfaceSchemaWebviewPGEvent) {
        Log.e(logTag, "setJavaScriptInterfaceSchema :: Called in Wrong Controller")
    }

    override fun handleShowLoader(showLoaderRequest: ShowLoaderWebViewPGEvent) {
        EventBus.getDefault().post(FullscreenReqEvent(showLoaderRequest.parsedPayload.id, WebReqEventType.SHOWLOADER))
    }

    override fun handleStopLoading(stopLoadingRequest: StopLoadingWebviewPGEvent) {
        EventBus.getDefault().post(FullscreenReqEvent(stopLoadingRequest.parsedPayload.id, WebReqEventType.STOPLOADING))
    }

    override fun handleVisibility(visibilityRequest: VisibilityWebviewPGEvent) {
        // Visibility cannot be changed for the fullscreen activity from here, so the request is
        // only logged.
        Log.i(logTag, "setVisibility called on wrong controller")
    }

    /**
     * Maximize and minimize do not apply to a view that is always fullscreen, so both only log.
     */
    override fun maximize(id: String, requestId: String) {
        Log.i(logTag, "maximize called on wrong controller")
    }

    override fun minimize(id: String, requestId: String) {
        Log.i(logTag, "minimize called on wrong controller")
    }

    /**
     * With no threadMode given, EventBus calls this on the posting thread. Events for any other id
     * are ignored silently.
     */
    @Subscribe
    fun onWebviewEvent(webviewEvent: FullscreenWebviewEvent) {
        if (webviewEvent.id == requestId) {
            if (webviewEvent.eventType == WebviewEventType.FINISH) {
                // Unregistering comes before notifyEvent, so the FINISH event itself is still
                // forwarded, but nothing arrives after it. A later create on this instance would
                // then get no events back.
                EventBus.getDefault().unregister(this)
            }
            Log.d(logTag, "onWebviewEvent :: Fullscreen WebviewEvent received at Controller is :: $webviewEvent")
            // The id, event type and extra JSON are passed to the base class unchanged.
            notifyEvent(webviewEvent.id, webviewEvent.eventType, webviewEvent.extraJson)
        }
    }

}
