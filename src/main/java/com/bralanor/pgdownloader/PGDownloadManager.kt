/*
 * Runs download, unzip and library-load requests through a DownloadRequestHandler and forwards
 * each outcome, tagged with its requestID, to the CommunicationInterface. It also subscribes to
 * InternalDownloadResponse events on the default EventBus, so results posted there reach the same
 * interface. Each send method returns the payload produced by sendResponse.
 */
package com.bralanor.pgdownloader

import android.content.Context
import com.bralanor.pgdownloader.communication.CommunicationInterface
import com.bralanor.pgdownloader.communication.events.DownloadRequest
import com.bralanor.pgdownloader.communication.events.DownloadResponsePayload
import com.bralanor.pgdownloader.communication.events.InternalDownloadResponse
import com.bralanor.pgdownloader.communication.events.LoadSOPayload
import com.bralanor.pgdownloader.communication.events.UnzipPayload
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class PGDownloadManager(context: Context, controllerName: String, communicationInterface: CommunicationInterface?) {

    private val requestHandler = DownloadRequestHandler(context, controllerName)
    private val communicationInterface : CommunicationInterface?

    init {
        this.communicationInterface = communicationInterface
        // Registering in the constructor makes onInternalResponse active as soon as the object
        // exists. EventBus needs the @Subscribe method below for this registration to succeed.
        EventBus.getDefault().register(this)
    }

    @Subscribe
    public fun onInternalResponse(event: InternalDownloadResponse) {
        // Repackages the event's fields so the event goes through the same sendResponse path as
        // direct calls and keeps its requestID.
        val downloadResponsePayload = DownloadResponsePayload(event.isSuccess, event.res, event.errorCode, event.errorMsg)
        sendResponse(downloadResponsePayload, event.requestID)
    }

    public fun sendUnzip(payload: UnzipPayload,requestID: String) : Any {
        return sendResponse(requestHandler.handleUnzip(payload), requestID)
    }

    public fun sendLoadSO(payload: LoadSOPayload,requestID: String) : Any {
        return sendResponse(requestHandler.handleLoadSO(payload), requestID)

    }

    public fun sendDownloadRequest(request: DownloadRequest,requestID: String) : Any {
        return sendResponse(requestHandler.handleDownloadRequest(request,requestID), requestID)
    }

    /**
     * With a null interface nothing is sent and the result is returned unchanged. If sending
     * throws, the caller gets an UNKNOWN_ERROR payload instead of the original result.
     */
    fun sendResponse(result: DownloadResponsePayload,requestID: String) : DownloadResponsePayload{
        try {
            communicationInterface?.sendResponseEvent(result.isSuccess, result.res, result.errorCode, result.errorMsg,requestID)
        } catch (e: Exception) {
            e.printStackTrace()
            return DownloadResponsePayload(false,null, "UNKNOWN_ERROR", e.message);
        }
        return result
    }

}
