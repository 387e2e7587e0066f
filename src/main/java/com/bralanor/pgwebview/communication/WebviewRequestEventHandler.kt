/*
 * Connects a generic event bus to a webview manager. convert turns a generic PGEvent into a typed
 * webview request event chosen by its event name. onReceive posts events onto the bus, and each
 * typed event class is received by one @Subscribe handler, which logs the payload as JSON and
 * passes the event to the matching PGWebviewManager call. Construction registers the instance with
 * the bus and creates the manager with this instance as its CommunicationInterface, so
 * unregisterModule must be called to stop delivery. Synchronous requests skip the bus and are
 * answered by processSyncRequest.
 */
package com.bralanor.pgwebview.communication

import android.content.Context
import android.util.Log

import com.bralanor.pgeventbus.PGEventBus
import com.bralanor.pgeventbus.event.PGEvent
import com.bralanor.pgeventbus.interfaces.PGModuleInterface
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
import com.bralanor.pgwebview.communication.external.eventbus.events.JsInterfaceHolder
import com.bralanor.pgwebview.communication.external.eventbus.events.LoadDataWebviewPGEvent
import com.bralanor.pgwebview.communication.external.eventbus.events.LoadFileWebviewPGEvent
import com.bralanor.pgwebview.communication.external.eventbus.events.LoadHtmlWebviewPGEvent
import com.bralanor.pgwebview.communication.external.eventbus.events.LoadUrlWebviewPGEvent
import com.bralanor.pgwebview.communication.external.eventbus.events.MaximizeWebviewPGEvent
import com.bralanor.pgwebview.communication.external.eventbus.events.MinimizeWebviewPGEvent
import com.bralanor.pgwebview.communication.external.eventbus.events.PositionWebivewPGEvent
import com.bralanor.pgwebview.communication.external.eventbus.events.ReloadWebviewPGEvent
import com.bralanor.pgwebview.communication.external.eventbus.events.ScaleToFitWebviewPGEvent
import com.bralanor.pgwebview.communication.external.eventbus.events.SetBackgroundColorWebviewPGEvent
import com.bralanor.pgwebview.communication.external.eventbus.events.SetBackgroundResourceWebviewPGEvent
import com.bralanor.pgwebview.communication.external.eventbus.events.SetJavaScriptInterfaceSchemaWebviewPGEvent
import com.bralanor.pgwebview.communication.external.eventbus.events.ShowLoaderWebViewPGEvent
import com.bralanor.pgwebview.communication.external.eventbus.events.StopLoadingWebviewPGEvent
import com.bralanor.pgwebview.communication.external.eventbus.events.VisibilityWebviewPGEvent
import com.bralanor.pgwebview.enums.WebReqEventType
import com.bralanor.pgwebview.models.BaseWebViewRequest
import com.google.gson.Gson

import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject

/**
 * When no bus is passed, each instance gets a new PGEventBus of its own, so its handlers only see
 * events posted on that bus, through onReceive or by whoever holds it.
 */
class WebviewRequestEventHandler(ctx:Context, pgEventBus: PGEventBus = PGEventBus()) : PGModuleInterface, CommunicationInterface {
    /**
     * Declared before the init block, so it is already set when the constructor hands this
     * instance to PGWebviewManager.
     */
    private val TAG = WebviewRequestEventHandler::class.java.simpleName

    /**
     * Assigned in init rather than at declaration because its constructor needs this handler as
     * the CommunicationInterface.
     */
    private val pgWebviewManager:PGWebviewManager
    companion object{
        /**
         * Companion storage, so one map is shared by every handler instance in the process and
         * lives beyond any single instance. Keys are webview ids.
         */
        private val mJsInterfaceMap: MutableMap<String, List<JsInterfaceHolder>> = mutableMapOf()

        /**
         * put replaces any list already stored for the id and returns that previous list, or null
         * if the id was new. For example, adding a second list for id "a" returns the first one
         * and drops it from the map.
         */
        fun addJsInterfaceEntry(
            webviewId: String,
            interfaceHolderList: List<JsInterfaceHolder>
        ): List<JsInterfaceHolder>? {
            return mJsInterfaceMap.put(webviewId, interfaceHolderList)
        }

        /**
         * Returns null when no list was ever added for this id; nothing in this class removes
         * entries.
         */
        fun getJsInterfaceList(webviewId: String): List<JsInterfaceHolder>? {
            return mJsInterfaceMap[webviewId]
        }

        /**
         * Process-wide mutable flag that starts false; this class only declares it.
         */
        var isWindowCacheSupported = false
    }
    private val pgEventBus: PGEventBus

    /**
     * Order matters: the bus and the manager are set before register, so any handler that is
     * invoked finds pgWebviewManager already initialized.
     */
    init {
        this.pgEventBus = pgEventBus
        pgWebviewManager = PGWebviewManager(ctx, this)
        pgEventBus.register(this)
    }

    /**
     * The event name must match a WebReqEventType constant exactly, case included. For example,
     * "LOADURL" gives LoadUrlWebviewPGEvent.parse(pgEvent), while "loadurl" makes valueOf throw
     * IllegalArgumentException. The catch prints the exception and null is returned.
     */
    override fun convert(pgEvent: PGEvent): PGEvent? {
        var event:PGEvent? = null
        try {
            // Each branch calls the static parse of the typed event class for that request type,
            // and nothing else happens in the branch.
            when(WebReqEventType.valueOf(pgEvent.eventData.name)) {
                WebReqEventType.CREATE -> event = CreateWebviewPGEvent.parse(pgEvent)
                WebReqEventType.MINIMIZE -> event = MinimizeWebviewPGEvent.parse(pgEvent)
                WebReqEventType.MAXIMIZE -> event = MaximizeWebviewPGEvent.parse(pgEvent)
                WebReqEventType.CLOSE -> event = CloseWebviewPGEvent.parse(pgEvent)
                WebReqEventType.SETVISIBILITY -> event = VisibilityWebviewPGEvent.parse(pgEvent)
                WebReqEventType.SETPOSITION -> event = PositionWebivewPGEvent.parse(pgEvent)
                WebReqEventType.ANIMATEDMOVE -> event = AnimatedMoveWebviewPGEvent.parse(pgEvent)
                WebReqEventType.ANIMATEDSCALE -> event = AnimatedScaleWebviewPGEvent.parse(pgEvent)
                WebReqEventType.ANIMATEDSCALEANDMOVE -> event =
                    AnimatedScaleAndMoveWebviewPGEvent.parse(pgEvent)
                WebReqEventType.SETSCALETOFIT -> event = ScaleToFitWebviewPGEvent.parse(pgEvent)
                WebReqEventType.LOADURL -> event = LoadUrlWebviewPGEvent.parse(pgEvent)
                WebReqEventType.EXECUTESCRIPT -> event = ExecuteScriptWebviewPGEvent.parse(pgEvent)
                WebReqEventType.LOADDATA -> event = LoadDataWebviewPGEvent.parse(pgEvent)
                WebReqEventType.LOADHTML -> event = LoadHtmlWebviewPGEvent.parse(pgEvent)
                WebReqEventType.LOADFILE -> event = LoadFileWebviewPGEvent.parse(pgEvent)
                WebReqEventType.STOPLOADING -> event = StopLoadingWebviewPGEvent.parse(pgEvent)
                WebReqEventType.RELOAD -> event = ReloadWebviewPGEvent.parse(pgEvent)
                WebReqEventType.CANGOBACK -> event = CanGoBackWebviewPGEvent.parse(pgEvent)
                WebReqEventType.CANGOFORWARD -> event = CanGoForwardWebviewPGEvent.parse(pgEvent)
                WebReqEventType.GOFORWARD -> event = GoForwardWebviewPGEvent.parse(pgEvent)
                WebReqEventType.GOBACK -> event = GoBackWebviewPGEvent.parse(pgEvent)
                WebReqEventType.SETBACKGROUNDRESOURCE -> event =
                    SetBackgroundResourceWebviewPGEvent.parse(pgEvent)
                WebReqEventType.SETBACKGROUNDCOLOR -> event =
                    SetBackgroundColorWebviewPGEvent.parse(pgEvent)
                WebReqEventType.SETJAVASCRIPTINTERFACESCHEMA -> event =
                    SetJavaScriptInterfaceSchemaWebviewPGEvent.parse(pgEvent)
                WebReqEventType.SHOWLOADER -> event = ShowLoaderWebViewPGEvent.parse(pgEvent)
                WebReqEventType.HIDELOADER -> event = HideLoaderWebViewPGEvent.parse(pgEvent)
            }
        } catch (e:Exception){
            // Failures from valueOf or from any parse are swallowed here. The only signal to the
            // caller is a null result.
            e.printStackTrace()
        }


        // Null means that either the name was unknown or parsing failed.
        return if(event != null) event else null
    }

    /**
     * Fixed module type key reported to the surrounding framework.
     */
    override fun getType(): String = "webview"

    /**
     * The annotation carries no threadMode, so greenrobot's default posting mode applies and the
     * handler runs on the thread that posted the event.
     */
    @Subscribe
    fun onHideLoaderRequest(request : HideLoaderWebViewPGEvent){
        // A new Gson is created for each log call and serializes the whole request, payload
        // included.
        Log.d(TAG, "onHideLoaderRequest :: WebView Hide Loader Called :: Payload value is :: ${Gson().toJson(request)}")
        pgWebviewManager.dispatchHideLoader(request)
    }

    /**
     * Posts the event as-is. A handler is only reached when the event's runtime class matches a
     * handler parameter type, so a plain PGEvent that was never converted reaches none of the
     * handlers here.
     */
    override fun onReceive(pgEvent: PGEvent) {
        pgEventBus.postEvent(pgEvent)
    }

    @Subscribe
    fun onSetBackgroundColorRequest(request : SetBackgroundColorWebviewPGEvent){
        Log.d(TAG,"onSetBackgroundColorRequest :: WebView Go Forward Called :: Payload value is :: ${Gson().toJson(request)}")
        // Like every handler below, this one does no checks of its own. Validation and the actual
        // webview work happen inside the matching PGWebviewManager call.
        pgWebviewManager.dispatchSetBackgroundColor(request)
    }

    @Subscribe
    fun onSetBackgroundResourceRequest(request : SetBackgroundResourceWebviewPGEvent){
        Log.d(TAG,"onSetBackgroundResourceRequest :: WebView Go Forward Called :: Payload value is :: ${Gson().toJson(request)}")
        pgWebviewManager.dispatchSetBackgroundResource(request)
    }

    @Subscribe
    fun onSetJavaScriptInterfaceSchemaRequest(request : SetJavaScriptInterfaceSchemaWebviewPGEvent){
        Log.d(TAG,"onSetJavaScriptInterfaceSchemaRequest :: WebView Go Forward Called :: Payload value is :: ${Gson().toJson(request)}")
        pgWebviewManager.dispatchSetJavaScriptInterfaceSchema(request)
    }

    @Subscribe
    fun onShowLoaderRequest(request : ShowLoaderWebViewPGEvent){
        Log.d(TAG, "onShowLoaderRequest :: WebView Show Loader Called :: Payload value is :: ${Gson().toJson(request)}")
        pgWebviewManager.dispatchShowLoader(request)
    }

    @Subscribe
    fun onWebviewAnimatedMoveRequest(request:AnimatedMoveWebviewPGEvent){
        Log.d(TAG,"onWebviewAnimatedMoveRequest :: WebView Animated Move Event Called :: Payload value is :: ${Gson().toJson(request)}")
        pgWebviewManager.dispatchAnimatedMove(request)
    }

    @Subscribe
    fun onWebviewAnimatedScaleAndMoveRequest(request:AnimatedScaleAndMoveWebviewPGEvent){
        Log.d(TAG,"onWebviewAnimatedScaleAndMoveRequest :: WebView Animated Scale And Move Event Called :: Payload value is :: ${Gson().toJson(request)}")
        pgWebviewManager.dispatchAnimatedScaleAndMove(request)
    }

    @Subscribe
    fun onWebviewAnimatedScaleRequest(request:AnimatedScaleWebviewPGEvent){
        Log.d(TAG,"onWebviewAnimatedScaleRequest :: WebView Animated Scale Event Called :: Payload value is :: ${Gson().toJson(request)}")
        pgWebviewManager.dispatchAnimatedScale(request)
    }

    @Subscribe
    fun onWebviewAnimatedScaleToFitRequest(request:ScaleToFitWebviewPGEvent){
        Log.d(TAG,"onWebviewAnimatedScaleToFitRequest :: WebView Animated Scale To Fit Event Called :: Payload value is :: ${Gson().toJson(request)}")
        pgWebviewManager.dispatchScaleToFit(request)
    }

    @Subscribe
    fun onWebviewCanGoBackRequest(request:CanGoBackWebviewPGEvent){
        Log.d(TAG,"onWebviewCanGoBackRequest :: WebView Can Go back Called :: Payload value is :: ${Gson().toJson(request)}")
        // Asynchronous variant of the back-navigation query. The synchronous answer goes through
        // pgWebviewManager.canGoBack in processSyncRequest instead.
        pgWebviewManager.dispatchCanGoBack(request)
    }

    @Subscribe
    fun onWebviewCanGoForwardRequest(request: CanGoForwardWebviewPGEvent){
        Log.d(TAG,"onWebviewCanGoForwardRequest :: WebView Can Go Forward Called :: Payload value is :: ${Gson().toJson(request)}")
        pgWebviewManager.dispatchCanGoForward(request)
    }

    @Subscribe
    fun onWebviewCloseRequest(request:CloseWebviewPGEvent){
        Log.d(TAG,"onWebviewCloseRequest :: WebView Close Event Called :: Payload value is :: ${Gson().toJson(request)}")
        pgWebviewManager.dispatchClose(request)
    }

    @Subscribe
    fun onWebviewCreateRequest(request:CreateWebviewPGEvent){
        Log.d(TAG,"onWebviewCreateRequest :: WebView Create Event Called :: Payload value is :: ${Gson().toJson(request)}")
        // Unlike the other handlers, creation calls createWebview rather than a dispatch method.
        pgWebviewManager.createWebview(request)
    }

    @Subscribe
    fun onWebviewExecuteScriptRequest(request:ExecuteScriptWebviewPGEvent){
        Log.d(TAG,"onWebviewExecuteScriptRequest :: WebView Execute Script Event Called :: Payload value is :: ${Gson().toJson(request)}")
        pgWebviewManager.dispatchExecuteScript(request)
    }

    @Subscribe
    fun onWebviewGoBackRequest(request: GoBackWebviewPGEvent){
        Log.d(TAG,"onWebviewGoBackwardRequest :: WebView Go Backward Called :: Payload value is :: ${Gson().toJson(request)}")
        pgWebviewManager.dispatchGoBack(request)
    }

    @Subscribe
    fun onWebviewGoForwardRequest(request:GoForwardWebviewPGEvent){
        Log.d(TAG,"onWebviewGoForwardRequest :: WebView Go Forward Called :: Payload value is :: ${Gson().toJson(request)}")
        pgWebviewManager.dispatchGoForward(request)
    }

    @Subscribe
    fun onWebviewLoadDataRequest(request:LoadDataWebviewPGEvent){
        Log.d(TAG,"onWebviewLoadDataRequest :: WebView Load Data Event Called :: Payload value is :: ${Gson().toJson(request)}")
        // LOADDATA, LOADHTML, LOADFILE and LOADURL each keep their own event class and manager
        // method. Each type only reaches its own handler.
        pgWebviewManager.dispatchLoadData(request)
    }

    @Subscribe
    fun onWebviewLoadFileRequest(request:LoadFileWebviewPGEvent){
        Log.d(TAG,"onWebviewLoadFileRequest :: WebView Load File Event Called :: Payload value is :: ${Gson().toJson(request)}")
        pgWebviewManager.dispatchLoadFile(request)
    }

    @Subscribe
    fun onWebviewLoadHtmlRequest(request:LoadHtmlWebviewPGEvent){
        Log.d(TAG,"onWebviewLoadHtmlRequest :: WebView Load Html Event Called :: Payload value is :: ${Gson().toJson(request)}")
        pgWebviewManager.dispatchLoadHtml(request)
    }

    @Subscribe
    fun onWebviewLoadUrlRequest(request:LoadUrlWebviewPGEvent){
        Log.d(TAG,"onWebviewLoadUrlRequest :: WebView Load Url Event Called :: Payload value is :: ${Gson().toJson(request)}")
        pgWebviewManager.dispatchLoadUrl(request)
    }

    @Subscribe
    fun onWebviewMaximizeRequest(request: MaximizeWebviewPGEvent){
        Log.d(TAG,"onWebviewMaximizeRequest :: WebView Maximum Event Called :: Payload value is :: ${Gson().toJson(request)}")
        pgWebviewManager.dispatchMaximize(request)
    }

    @Subscribe
    fun onWebviewMinimizeRequest(request: MinimizeWebviewPGEvent) {
        Log.d(TAG,"onWebviewMinimizeRequest :: WebView Minimize Event Called Payload value is :: ${Gson().toJson(request)}")
        pgWebviewManager.dispatchMinimize(request)
    }

    @Subscribe
    fun onWebviewPositionRequest(request: PositionWebivewPGEvent) {
        Log.d(TAG,"onWebviewPositionRequest :: WebView Position Event Called :: Payload value is :: ${Gson().toJson(request)}")
        pgWebviewManager.dispatchPosition(request)
    }

    @Subscribe
    fun onWebviewReloadRequest(request:ReloadWebviewPGEvent){
        Log.d(TAG,"onWebviewReloadRequest :: WebView Reload Event Called :: Payload value is :: ${Gson().toJson(request)}")
        pgWebviewManager.dispatchReload(request)
    }

    @Subscribe
    fun onWebviewStopLoadingRequest(request: StopLoadingWebviewPGEvent) {
        Log.d(TAG,"onWebviewStopLoadingRequest :: WebView Stop Loading Event Called :: Payload value is :: ${Gson().toJson(request)}")
        pgWebviewManager.dispatchStopLoading(request)
    }

    @Subscribe
    fun onWebviewVisibilityRequest(request:VisibilityWebviewPGEvent){
        Log.d(TAG,"onWebviewCloseRequest :: WebView Close Event Called :: Payload value is :: ${Gson().toJson(request)}")
        // Routes visibility changes. The handler type alone decides the target, whatever the log
        // text says.
        pgWebviewManager.dispatchVisibility(request)
    }

    // Only CANGOBACK is answered synchronously; any other event yields null.
    override fun processSyncRequest(pgEvent: PGEvent): PGEvent? {
        // Logs the full incoming event as JSON before any parsing is done.
        Log.e(TAG, "processSyncRequest ::  Processing Sync event in webview :: PgEvent is ${Gson().toJson(pgEvent)}")
        try {
            val payloadInfo= pgEvent.payloadInfo
            // payloadInfo must parse as a JSON object, or the catch below returns a failure
            // response. A missing "id" key does not throw, because optString is used.
            val webviewId = JSONObject(payloadInfo).optString("id")
            // The request is built before the name is checked, so the payload is parsed for every
            // event. A non-JSON payload on a non-CANGOBACK event therefore gives a failure
            // response rather than null.
            val baseWebviewRequest = BaseWebViewRequest(webviewId, "CANGOBACK")
            var canGobackEvent = CanGoBackWebviewPGEvent(baseWebviewRequest)
            // Compares the raw event name with the enum constant's string form, "CANGOBACK".
            if (pgEvent.eventData.name == WebReqEventType.CANGOBACK.toString()) {
                // The result is obtained on the calling thread and returned directly, without
                // going through the bus.
                val canGoBack = pgWebviewManager.canGoBack(canGobackEvent)
                // The response reuses the caller's callbackData and eventData. "result" holds JSON
                // as a string, for example {"isSuccess":true,"result":"{\"canGoBack\":true}"}.
                return PGEvent(pgEvent.callbackData!!,
                    JSONObject().apply {
                        put("isSuccess", true)
                        put("result", JSONObject().apply {
                            put("canGoBack", canGoBack)
                        }.toString())
                    }.toString(),
                    pgEvent.eventData)
            }
        } catch (e:Exception){
            // Any exception in the block above ends here, including JSON parsing errors and
            // failures inside canGoBack.
            Log.e(TAG, "processSyncRequest :: Exception in processSyncRequest :: ${e.message}")
            // Failure response shape: isSuccess is false and result is an empty string, with the
            // same callbackData and eventData as the request.
            return PGEvent(pgEvent.callbackData!!, JSONObject().apply {
                put("isSuccess", false)
                put("result", "")
            }.toString(), pgEvent.eventData)
        }
        // Reached only when the payload parsed but the event name was not CANGOBACK.
        return null
    }

    /**
     * After this call, the bus stops delivering events to the handlers of this instance. The
     * companion map keeps its entries.
     */
    fun unregisterModule() {
        pgEventBus.unregister(this)
    }
}
