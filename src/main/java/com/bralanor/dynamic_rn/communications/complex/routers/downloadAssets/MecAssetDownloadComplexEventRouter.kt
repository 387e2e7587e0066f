/*
 * Answers CHECK_IF_ASSET_EXIST requests by reading an asset name from the event's JSON payload and
 * checking whether that asset is already on the device. route passes the event to
 * getResponsePayload, which picks the success or failure builder. Both builders return a PGEvent
 * that goes straight to onRouterResponse. A missing asset also queues a download request, so a
 * later check may succeed.
 */
package com.bralanor.dynamic_rn.communications.complex.routers.downloadAssets

import com.bralanor.coregame.common.ComplexEventRouter
import com.bralanor.coregame.common.communication.nativecomm.ComplexLayerCommInterface
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.rnmodule.reverie.prioritydownloader.handler.RNPriorityDownloadHandler
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import org.json.JSONObject

class MecAssetDownloadComplexEventRouter : ComplexEventRouter {

    companion object {
        private const val TAG = "MecAssetDownloadComplex"
        /**
         * route matches this list by index, so position 0 must stay this event name; any other
         * name gets no response.
         */
        val supportedEvents = listOf("CHECK_IF_ASSET_EXIST")
    }

    /**
     * Enqueues a one-asset download request before replying, then reports isSuccess false with an
     * empty assetFilePath so the caller knows the file is not usable yet.
     */
    private fun generateFailurePayload(event: PGEvent, assetName: String): PGEvent {
        Logger.e(TAG, "generateFailurePayload :: Starting the Asset downloading....")
        // Add the Asset to the Download Queue
        RNPriorityDownloadHandler.addAssetsToDownloadQueue(
            RNPriorityDownloadHandler.createAssetDownloadRequestPayload(listOf(assetName)),
            1,
            "SINGLE_ASSET_DOWNLOAD_REQUEST"
        )
        Logger.e(TAG, "generateFailurePayload :: Started to download :: Url is :: $assetName")
        // Generate the Failure Response
        return PGEvent(event.callbackData ?: event.eventData,
            JSONObject().apply {
                put("isSuccess", false)
                put("result", JSONObject().apply {
                    put("assetName", assetName)
                    put("assetFilePath", "")
                }.toString())
            }.toString(), event.eventData)
    }

    private fun generateSuccessPayload(event: PGEvent, assetName: String): PGEvent {
        return PGEvent(event.callbackData ?: event.eventData,
            JSONObject().apply {
                put("isSuccess", true)
                put("result", JSONObject().apply {
                    put("assetName", assetName)
                    put("assetFilePath", NativeUtil.getMecAssetFilePath(assetName))
                }.toString())
            }.toString(), event.eventData)
    }

    private fun getResponsePayload(event: PGEvent): PGEvent {
        Logger.e(TAG, "getResponsePayload :: Payload is :: ${event.payloadInfo}")
        // optString yields an empty string when assetName is absent, and that empty name still
        // goes to the existence check and possibly into the download queue.
        val assetName = JSONObject(event.payloadInfo).optString("assetName")
        return if (assetName.let { NativeUtil.checkIfMecAssetExists(it) }) {
            generateSuccessPayload(event, assetName)
        } else {
            generateFailurePayload(event, assetName)
        }
    }

    override fun route(commInterface: ComplexLayerCommInterface, pgEvent: PGEvent) {
        when (pgEvent.eventData.name) {
            supportedEvents[0] -> {
                commInterface.onRouterResponse(getResponsePayload(pgEvent))
            }
        }
    }

}
