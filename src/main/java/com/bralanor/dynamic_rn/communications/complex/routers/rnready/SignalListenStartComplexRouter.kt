/*
 * Delivers a pending deep link to the React Native layer once it signals that it is listening,
 * then asks the repository to clear the stored link. The link's landing URL is wrapped in three
 * layers: a DeeplinkPayload, a NativeToJSHandlerModel keyed "DL", and an outer JSON that names
 * NativeToJSHandler as the method.
 */
package com.bralanor.dynamic_rn.communications.complex.routers.rnready

import com.bralanor.coregame.common.ComplexEventRouter
import com.bralanor.coregame.common.communication.DynamicFeatureCommunicator
import com.bralanor.coregame.common.communication.nativecomm.ComplexLayerCommInterface
import com.bralanor.coregame.common.deeplink.repository.DeepLinkRepository
import com.bralanor.coregame.common.model.payload.DeeplinkPayload
import com.bralanor.coregame.common.model.payload.NativeToJSHandlerModel
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import com.google.gson.Gson
import org.json.JSONObject

class SignalListenStartComplexRouter : ComplexEventRouter {
    companion object {
        val supportedEvents: List<String> = listOf("SIGNAL_LISTEN_START")
    }

    override fun route(commInterface: ComplexLayerCommInterface, pgEvent: PGEvent) {
        Logger.d("StartDownload_Router", "route")
        when(pgEvent.eventData.name) {
            "SIGNAL_LISTEN_START" -> {
                val deepLinkRepository = DeepLinkRepository
                // When no deep link is stored, the signal is ignored and nothing is sent.
                if (deepLinkRepository.isDeepLinkDataAvailable()) {
                    val deeplinkPayload = DeeplinkPayload()
                    val data = deepLinkRepository.inferredUri
                    // The query string is cut off at the first "?": for example "path/offer?ref=7"
                    // becomes "path/offer". A URL without "?" is used whole.
                    if (!data.toString().contains("?")) {
                        deeplinkPayload.landingPageURL = data.toString()
                    } else {
                        val landingPageURL = data.toString().substring(0, data.toString().indexOf("?"))
                        deeplinkPayload.landingPageURL = landingPageURL
                    }
                    val jsJson = Gson().toJson(deeplinkPayload)
                    val model = NativeToJSHandlerModel()
                    model.key = "DL"
                    model.payload = jsJson

                    val communicator = DynamicFeatureCommunicator
                    val eventInfo = EventInfo("na", "na")
                    val rnpayload = JSONObject().apply {
                        put("methodName", "NativeToJSHandler")
                        // Each inner layer is serialized to a string first, so message is a JSON
                        // string holding JSON, not a nested object.
                        put("message", Gson().toJson(model))
                    }.toString()
                    val rnEventInfo = EventInfo("na", "na")
                    communicator.sendMessageToRN(PGEvent(eventInfo, rnpayload, rnEventInfo))
                    // Clearing comes after the send, so the link stays stored if building or
                    // sending the message throws.
                    deepLinkRepository.clearDeepLinkData()
                }
            }
        }
    }
}
