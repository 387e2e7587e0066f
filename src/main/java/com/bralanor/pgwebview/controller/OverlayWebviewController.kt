/*
 * Adapts commands addressed to overlay webviews into messages for an OverlayMinMaxFragment dialog
 * and relays that fragment's events back to the manager. handleCreate builds the fragment from the
 * create payload and shows it on the UI thread. Later commands for the same id travel as
 * MinMaxWindowReqEvent posts on the default EventBus, with any arguments packed into a JSONObject.
 * In the other direction, the two @Subscribe handlers receive the fragment's internal events on
 * that bus and pass each one to sendEvent under the same webview id.
 */
package com.bralanor.pgwebview.controller

import android.app.Activity
import android.os.Bundle
import android.util.Log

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
import com.bralanor.pgwebview.communication.internal.eventbus.event.JsInterfaceInternalEvent
import com.bralanor.pgwebview.communication.internal.eventbus.event.MinMaxWebviewEvent
import com.bralanor.pgwebview.communication.internal.eventbus.event.MinMaxWindowReqEvent
import com.bralanor.pgwebview.enums.WebReqEventType
import com.bralanor.pgwebview.enums.WebviewEventType
import com.bralanor.pgwebview.ui.OverlayMinMaxFragment

import com.google.gson.Gson

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject

/**
 * Controller for webviews shown in an OverlayMinMaxFragment. It holds no webview itself: most
 * commands become a MinMaxWindowReqEvent keyed by the webview id and are handed to EventBus.getDefault().
 * Commands about position, scale, animation, loader and JS schema are only logged here.
 */
internal class OverlayWebviewController(private val activity: Activity, managerCallbacks: PGWebviewManager) : com.bralanor.pgwebview.controller.AbstractWebviewController(managerCallbacks) {

    /**
     * Declared before the init block, so it is already set when registration makes the subscriber
     * handlers reachable; Kotlin runs property initializers and init blocks in declaration order.
     */
    private val TAG = OverlayWebviewController::class.java.name

    companion object {

        /**
         * Sits in the companion but takes the controller so it can reach its private activity.
         * DialogFragment.show commits the transaction itself under the tag
         * "OverlayMinMaxFragment".
         */
        internal fun showOverlayFragment(overlayMinMaxFragment: OverlayMinMaxFragment, overlayWebviewController: OverlayWebviewController) {
            overlayMinMaxFragment.show(overlayWebviewController.activity.fragmentManager.beginTransaction(), "OverlayMinMaxFragment")
        }
    }

    /**
     * requestId is not carried into the request; the fragment is reached only by webview id and
     * the MAXIMIZE type.
     */
    override fun maximize(id: String, requestId: String) {
        val message = MinMaxWindowReqEvent(id, WebReqEventType.MAXIMIZE)
        org.greenrobot.eventbus.EventBus.getDefault().post(message)

    }

    /**
     * As with maximize, requestId is dropped and only the id and the MINIMIZE type are posted.
     */
    override fun minimize(id: String, requestId: String) {
        val message = MinMaxWindowReqEvent(id, WebReqEventType.MINIMIZE)
        org.greenrobot.eventbus.EventBus.getDefault().post(message)
    }

    init {
        EventBus.getDefault().register(this)
    }

    /**
     * With the default thread mode this runs on whichever thread posted the
     * JsInterfaceInternalEvent.
     */
    @Subscribe
    fun onJsInterfaceEventReceived(receivedEvent: JsInterfaceInternalEvent) {

        Log.d(TAG, "JsInterface Internal Event ${receivedEvent}")

        // Reshapes the JS callback into a JSCALLBACK event whose extra JSON holds callBackName and
        // data, keyed by the webview id taken from the internal event.
        sendEvent(this, receivedEvent.webviewId, WebviewEventType.JSCALLBACK, JSONObject().put("callBackName", receivedEvent.jsCallBackName).put("data", receivedEvent.payload))

    }

    /**
     * Relays fragment-side events unchanged: the id, event type and extra JSON are passed straight
     * to sendEvent.
     */
    @Subscribe
    fun onWebviewEvent(minMaxWebviewEvent: MinMaxWebviewEvent) {
        Log.d(TAG, "MinMAx WebviewEvent ${minMaxWebviewEvent}")
        sendEvent(this, minMaxWebviewEvent.id, minMaxWebviewEvent.eventType, minMaxWebviewEvent.extraJson)
    }

    override fun handleAnimatedMove(pgEvent: AnimatedMoveWebviewPGEvent) {
        Log.i(TAG, "animatedMove called on wrong controller")
    }

    override fun handleAnimatedScale(pgEvent: AnimatedScaleWebviewPGEvent) {
        Log.i(TAG, "animatedScale called on wrong controller")
    }

    override fun handleAnimatedScaleAndMove(pgEvent: AnimatedScaleAndMoveWebviewPGEvent) {
        Log.i(TAG, "animatedScaleAndMove called on wrong controller")
    }

    /**
     * Returns true once the CANGOBACK request has been posted. The value does not reflect the
     * webview's history; any real answer has to arrive through another event.
     */
    override fun canGoBack(pgEvent: CanGoBackWebviewPGEvent): Boolean {
        val message = MinMaxWindowReqEvent(pgEvent.parsedPayload.id, WebReqEventType.CANGOBACK)
        org.greenrobot.eventbus.EventBus.getDefault().post(message)
        return true
    }

    /**
     * Same as canGoBack: true means only that CANGOFORWARD was sent.
     */
    override fun canGoForward(pgEvent: CanGoForwardWebviewPGEvent): Boolean {
        val message = MinMaxWindowReqEvent(pgEvent.parsedPayload.id, WebReqEventType.CANGOFORWARD)
        org.greenrobot.eventbus.EventBus.getDefault().post(message)
        return true
    }

    /**
     * Closing is left to the fragment: this only posts a CLOSE request for the id.
     */
    override fun handleClose(pgEvent: CloseWebviewPGEvent) {
        val message = MinMaxWindowReqEvent(pgEvent.parsedPayload.id, WebReqEventType.CLOSE)
        org.greenrobot.eventbus.EventBus.getDefault().post(message)
    }

    /**
     * Each call builds a new fragment; nothing here checks whether a fragment already exists for
     * the same id.
     */
    override fun handleCreate(pgEvent: CreateWebviewPGEvent) {
        val overlayMinMaxFragment = OverlayMinMaxFragment()
        val arguments = Bundle()
        arguments.putString("webviewid", pgEvent.parsedPayload.id)
        arguments.putString("currentURL", pgEvent.parsedPayload.url)
        arguments.putBoolean("show_close", true)
        arguments.putBoolean("show_minimize", true)
        // The configuration object is handed over as a Gson JSON string, because it travels in the
        // Bundle as a string.
        arguments.putString("custom_web_view_config", Gson().toJson(pgEvent.parsedPayload.webViewConfiguration))
        arguments.putString("metadata", pgEvent.parsedPayload.metaData)



        // The fragment reads these arguments when it is set up, so they must be attached before
        // show is called.
        overlayMinMaxFragment.arguments = arguments //Bundle with URL and id in it

        // A non-cancelable DialogFragment is not dismissed by the back key or by touches outside
        // it, so it goes away only through the fragment's own code.
        overlayMinMaxFragment.isCancelable = false

        // Showing a fragment on a finishing activity would run a transaction on a dying host, so
        // creation is skipped silently in that case. Fragment transactions must run on the main
        // thread, and runOnUiThread runs the block at once if the caller is already on that
        // thread.
        if (!activity.isFinishing) {
            activity.runOnUiThread { showOverlayFragment(overlayMinMaxFragment, this) }
        }
    }

    override fun handleExecuteScript(pgEvent: ExecuteScriptWebviewPGEvent) {
        // The script travels under the "script" key for the fragment to run.
        val message = MinMaxWindowReqEvent(pgEvent.parsedPayload.id, WebReqEventType.EXECUTESCRIPT, JSONObject().put("script", pgEvent.parsedPayload.script))
        org.greenrobot.eventbus.EventBus.getDefault().post(message)
    }

    override fun handleGoBack(pgEvent: GoBackWebviewPGEvent) {
        val message = MinMaxWindowReqEvent(pgEvent.parsedPayload.id, WebReqEventType.GOBACK)
        org.greenrobot.eventbus.EventBus.getDefault().post(message)
    }

    override fun handleGoForward(pgEvent: GoForwardWebviewPGEvent) {
        val message = MinMaxWindowReqEvent(pgEvent.parsedPayload.id, WebReqEventType.GOFORWARD)
        org.greenrobot.eventbus.EventBus.getDefault().post(message)
    }


    /**
     * Only logged; no request is posted.
     */
    override fun handleHideLoader(pgEvent: HideLoaderWebViewPGEvent) {
        Log.i(TAG, "hideLoader called on wrong controller")
    }

    override fun handleLoadData(pgEvent: LoadDataWebviewPGEvent) {
        // Packs data, mimeType, encoding and baseUrl, with baseUrl taken from the payload's url.
        // org.json's put with a null value removes the key, so a null url leaves no baseUrl entry.
        val message = MinMaxWindowReqEvent(pgEvent.parsedPayload.id, WebReqEventType.LOADDATA, JSONObject().put("data", pgEvent.parsedPayload.data).put("mimeType", pgEvent.parsedPayload.mimetype).put("encoding", pgEvent.parsedPayload.encoding).put("baseUrl", pgEvent.parsedPayload.url))
        org.greenrobot.eventbus.EventBus.getDefault().post(message)
    }

    override fun handleLoadFile(pgEvent: LoadFileWebviewPGEvent) {
        // Only the file path is sent; resolving it is left to the fragment.
        val message = MinMaxWindowReqEvent(pgEvent.parsedPayload.id, WebReqEventType.LOADFILE, JSONObject().put("filePath", pgEvent.parsedPayload.filePath))
        org.greenrobot.eventbus.EventBus.getDefault().post(message)
    }

    override fun handleLoadHtml(pgEvent: LoadHtmlWebviewPGEvent) {
        // Sends html plus baseUrl from the payload's url; as in handleLoadData, a null url omits
        // the key.
        val message = MinMaxWindowReqEvent(pgEvent.parsedPayload.id, WebReqEventType.LOADHTML, JSONObject().put("html", pgEvent.parsedPayload.html).put("baseUrl", pgEvent.parsedPayload.url))
        org.greenrobot.eventbus.EventBus.getDefault().post(message)
    }

    override fun handleLoadUrl(pgEvent: LoadUrlWebviewPGEvent) {
        val message = MinMaxWindowReqEvent(pgEvent.parsedPayload.id, WebReqEventType.LOADURL, JSONObject().put("url", pgEvent.parsedPayload.url))
        org.greenrobot.eventbus.EventBus.getDefault().post(message)
    }

    override fun handlePosition(pgEvent: PositionWebivewPGEvent) {
        Log.i(TAG, "setPosition called on wrong controller")
    }

    override fun handleReload(pgEvent: ReloadWebviewPGEvent) {
        val message = MinMaxWindowReqEvent(pgEvent.parsedPayload.id, WebReqEventType.RELOAD)
        org.greenrobot.eventbus.EventBus.getDefault().post(message)
    }

    override fun handleScaleToFit(pgEvent: ScaleToFitWebviewPGEvent) {
        Log.i(TAG, "setScaleToFit called on wrong controller")
    }

    /**
     * Unlike the resource variant below, a background colour is only logged here and never reaches
     * the fragment.
     */
    override fun handleSetBackgroundColor(pgEvent: SetBackgroundColorWebviewPGEvent) {
        Log.e(TAG, "setBackgroundColor :: Called on wrong Controller....")
    }

    override fun handleSetBackgroundResource(pgEvent: SetBackgroundResourceWebviewPGEvent) {
        // The resource id is forwarded under "resId".
        val message = MinMaxWindowReqEvent(pgEvent.parsedPayload.id, WebReqEventType.SETBACKGROUNDRESOURCE, JSONObject().put("resId", pgEvent.parsedPayload.resId))
        org.greenrobot.eventbus.EventBus.getDefault().post(message)
    }

    override fun handleSetJavaScriptInterfaceSchema(pgEvent: SetJavaScriptInterfaceSchemaWebviewPGEvent) {
        Log.e(TAG, "setJavaScriptInterfaceSchema :: Called in Wrong Controller")

    }

    override fun handleShowLoader(pgEvent: ShowLoaderWebViewPGEvent) {
        Log.i(TAG, "showLoader called on wrong controller")

    }

    override fun handleStopLoading(pgEvent: StopLoadingWebviewPGEvent) {
        val message = MinMaxWindowReqEvent(pgEvent.parsedPayload.id, WebReqEventType.STOPLOADING)
        org.greenrobot.eventbus.EventBus.getDefault().post(message)
    }

    /**
     * Visibility is only logged; the dialog's visibility is not changed through this controller.
     */
    override fun handleVisibility(pgEvent: VisibilityWebviewPGEvent) {
        Log.i(TAG, "setVisibility called on wrong controller")
    }

}
