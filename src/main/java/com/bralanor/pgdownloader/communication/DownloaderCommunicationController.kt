/*
 * Bridges the event bus and PGDownloadManager. The bus hands events of type "downloader" to
 * convert, which parses them into typed events by name; the matching subscriber stores the
 * original event under a new request id and forwards the payload with that id. PGDownloadManager,
 * given this object as its CommunicationInterface, reports back through sendResponseEvent, which
 * finds the event by id and posts a response with its eventData and callback data.
 */
package com.bralanor.pgdownloader.communication

import android.content.Context
import android.util.Log
import com.bralanor.pgdownloader.PGDownloadManager
import com.bralanor.pgdownloader.communication.events.DownloadEvent
import com.bralanor.pgdownloader.communication.events.LoadSOEvent
import com.bralanor.pgdownloader.communication.events.UnzipEvent
import com.bralanor.pgeventbus.PGEventBus
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import com.bralanor.pgeventbus.interfaces.PGModuleInterface
import com.bralanor.pgeventbus.model.ResponseData
import com.google.gson.Gson
import java.util.UUID
import org.greenrobot.eventbus.Subscribe

/**
 * The downloader module on the bus: "download", "unzip" and "LoadSO" requests, each answered to
 * the request's callback (a download also with every later state of its task).
 */
class DownloaderCommunicationController(
    context: Context,
    controllerType: String,
    private val pgEventBus: PGEventBus,
    callbackEventType: String = "rn_native_callback",
    callbackEventName: String = "ANALYTICS_COMPLEX_EVENT"
) : PGModuleInterface, CommunicationInterface {

    companion object {
        private const val TAG = "DownloaderComController"

        /**
         * Shared by all instances; keyed by the generated request id.
         */
        private val eventMap = HashMap<String, PGEvent>()

        // type and name of the analytics events the download utilities post
        var analyticsEventCallbackType: String = "rn_native_callback"
        var analyticsEventCallbackName: String = "ANALYTICS_COMPLEX_EVENT"
    }

    /**
     * Initialized before the init block registers on the bus, so the manager exists before any
     * event can arrive.
     */
    private val pgDownloadManager = PGDownloadManager(context, controllerType, this)

    init {
        // Each construction overwrites these shared fields, so DownloadUtils.sendAnalyticsEvent
        // uses the values of the most recently built controller.
        analyticsEventCallbackType = callbackEventType
        analyticsEventCallbackName = callbackEventName
        pgEventBus.register(this)
    }

    override fun getType(): String = "downloader"

    override fun convert(pgEvent: PGEvent): PGEvent? {
        // An unknown name returns null, which drops the event.
        return when (pgEvent.eventData.name) {
            "download" -> DownloadEvent.parse(pgEvent)
            "unzip" -> UnzipEvent.parse(pgEvent)
            "LoadSO" -> LoadSOEvent.parse(pgEvent)
            else -> null
        }
    }

    /**
     * Every synchronous request gets null.
     */
    override fun processSyncRequest(pgEvent: PGEvent): PGEvent? = null

    private fun generateRequestID(event: PGEvent): String {
        val requestID = UUID.randomUUID().toString()
        // The map is locked for this write and for the read in sendResponseEvent, so a write and a
        // read from different threads do not overlap.
        synchronized(eventMap) { eventMap[requestID] = event }
        return requestID
    }

    @Subscribe
    fun onDownloadEvent(event: DownloadEvent) {
        pgDownloadManager.sendDownloadRequest(event.downloadRequest, generateRequestID(event))
    }

    @Subscribe
    fun onUnzipEvent(event: UnzipEvent) {
        pgDownloadManager.sendUnzip(event.unzipPayload, generateRequestID(event))
    }

    @Subscribe
    fun onLoadSOEvent(event: LoadSOEvent) {
        pgDownloadManager.sendLoadSO(event.loadSOPayload, generateRequestID(event))
    }

    override fun sendResponseEvent(isSuccess: Boolean, res: Any?, errorCode: String?, errorMsg: String?, requestID: String) {
        // Entries are not removed here, so later responses for the same id still find the original
        // event; an unknown id is logged and nothing is posted.
        val event = synchronized(eventMap) { eventMap[requestID] }
        if (event == null) {
            Log.e(TAG, "request id not found")
            return
        }
        val payload = Gson().toJson(ResponseData(isSuccess, res, errorCode, errorMsg))
        pgEventBus.postEvent(PGEvent(event.eventData, payload, event.callbackData ?: EventInfo("na", "na")).convertToResponse())
    }
}
