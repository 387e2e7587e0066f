/*
 * Forwards bridge events about the EDS channel to EDSUtility. The call picked depends only on the
 * event name. Before any name is matched, EDSUtility receives the caller's comm interface. For two
 * of the events, fields are first taken out of the JSON payload.
 */
package com.bralanor.dynamicrc.unitymodule.comm.unitycomm.complex.routers.eds

import com.bralanor.coregame.common.ComplexEventRouter
import com.bralanor.coregame.common.communication.nativecomm.ComplexLayerCommInterface
import com.bralanor.coregame.common.utility.eds.EDSUtility
import com.bralanor.pgeventbus.event.PGEvent
import org.json.JSONObject

public class EdsComplexEventRouter : ComplexEventRouter {

    companion object {
        public const val TAG: String = "EdsComplexEventRouter"
        /**
         * Lists the names that route matches in its when block.
         */
        public val supportedEvents: List<String> = listOf(
            "initiateEDSSocket",
            "StartPushingEDSToUnity",
            "sendMessage",
            "sendEDSRequestForZone",
            "onEdsMessageHandled"
        )
    }

    override fun route(commInterface: ComplexLayerCommInterface, pgEvent: PGEvent) {
        // Runs before the name is matched, so EDSUtility gets the latest interface on every event.
        // This includes names that match nothing.
        EDSUtility.setupCommInterface(commInterface)
        
        // A name that is not listed falls through without any action.
        when (pgEvent.eventData.name) {
            "initiateEDSSocket" -> {
                EDSUtility.initiateEDSSocket()
            }
            "StartPushingEDSToUnity" -> {
                // Sets two flags together. Both the client-ready flag and the processing flag
                // become true.
                EDSUtility.setClientReadyToReceiveMessages(true)
                EDSUtility.setProcessMessageFlag(true)
            }
            "sendMessage" -> {
                // A missing key yields "" rather than null. A payload that is not JSON-object text
                // makes the JSONObject constructor throw, and route does not catch this.
                val typeOfMessage = JSONObject(pgEvent.payloadInfo).optString("messageType", "")
                val jsonString = JSONObject(pgEvent.payloadInfo).optString("jsonStr", "")
                EDSUtility.sendMessage(typeOfMessage, jsonString)
            }
            "sendEDSRequestForZone" -> {
                val zone = JSONObject(pgEvent.payloadInfo).optString("zoneId", "")
                EDSUtility.sendEDSRequestForZone(zone)
            }
            "onEdsMessageHandled" -> {
                EDSUtility.onEdsMessageHandled()
            }
        }
    }
}
