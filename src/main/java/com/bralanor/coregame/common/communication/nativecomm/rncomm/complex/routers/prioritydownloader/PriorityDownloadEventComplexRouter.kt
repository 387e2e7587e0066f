/*
 * Routes priority-download events to the matching RNPriorityDownloadHandler call and passes the
 * event's payload through unchanged. The choice depends only on the event data name, and the
 * payload is logged before dispatch.
 */
package com.bralanor.coregame.common.communication.nativecomm.rncomm.complex.routers.prioritydownloader

import com.bralanor.coregame.common.ComplexEventRouter
import com.bralanor.coregame.common.communication.nativecomm.ComplexLayerCommInterface
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.rnmodule.reverie.prioritydownloader.handler.RNPriorityDownloadHandler
import com.bralanor.pgeventbus.event.PGEvent

class PriorityDownloadEventComplexRouter: ComplexEventRouter {

    companion object {
        const val TAG = "PriorityDownloadComplexRouter"
        /**
         * These are the same three names the when in route matches. A name added here needs a
         * branch there too.
         */
        val supportedEvents = listOf("ADD_ASSETS_TO_DOWNLOAD_QUEUE", "DELETE_ASSETS_OVER_TTL", "CLEAN_LEGO_CACHE")
    }

    override fun route(commInterface: ComplexLayerCommInterface, pgEvent: PGEvent) {
        Logger.e(TAG, "$TAG :: Payload is :: ${pgEvent.payloadInfo}")
        // A name outside the three branches matches nothing, so the event does nothing beyond the
        // payload log line above.
        when (pgEvent.eventData.name) {
            "ADD_ASSETS_TO_DOWNLOAD_QUEUE" -> {
                RNPriorityDownloadHandler.addAssetsToDownloadQueue(pgEvent.payloadInfo)
            }
            "DELETE_ASSETS_OVER_TTL" -> {
                RNPriorityDownloadHandler.deleteAssetsOverTTL(pgEvent.payloadInfo)
            }
            "CLEAN_LEGO_CACHE" -> {
                RNPriorityDownloadHandler.deleteAssetFolders(pgEvent.payloadInfo)
            }
        }
    }

}
