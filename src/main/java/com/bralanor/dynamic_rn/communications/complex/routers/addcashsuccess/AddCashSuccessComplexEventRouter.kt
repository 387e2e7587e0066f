/*
 * route ignores every event whose name is not ADD_CASH_SUCCESS. For that event it copies the JSON
 * payload into a Bundle, sends the Bundle through the nae provider as deposit_success, and then
 * answers through commInterface.
 */
package com.bralanor.dynamic_rn.communications.complex.routers.addcashsuccess

import android.content.Context
import android.os.Bundle
import com.bralanor.coregame.common.communication.nativecomm.ComplexLayerCommInterface
import com.bralanor.coregame.common.utility.attributions.factory.AttributionProviderFactory
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import org.json.JSONObject

/**
 * A deposit made in the RN lobby: the attribution engine gets deposit_success with the deposit's
 * fields, and JS gets its answer.
 */
class AddCashSuccessComplexEventRouter {

    fun route(context: Context, commInterface: ComplexLayerCommInterface, pgEvent: PGEvent) {
        if (pgEvent.eventData.name != "ADD_CASH_SUCCESS") return
        // A blank payload becomes an empty object, so the event is still sent, with no fields.
        val payload = if (pgEvent.payloadInfo.isBlank()) JSONObject() else JSONObject(pgEvent.payloadInfo)
        Logger.d(TAG, "route :: ADD_CASH_SUCCESS :: $payload")
        val bundle = Bundle()
        // Every value is stored as a string, so {"amount":100} becomes "100".
        payload.keys().forEach { key -> bundle.putString(key, payload.optString(key)) }
        AttributionProviderFactory.createInstance(context, "nae").sendEventWithBundle("deposit_success", bundle)
        val response = JSONObject().apply {
            put("isSuccess", true)
            put("result", "")
        }
        // Without a callback the answer goes to the na/na event; the original eventData is sent
        // with it as the new callback.
        commInterface.onRouterResponse(PGEvent(pgEvent.callbackData ?: EventInfo("na", "na"), response.toString(), pgEvent.eventData), true, true)
    }

    companion object {
        const val TAG = "AddCashSuccessRouter"
        val supportedEvents = listOf("ADD_CASH_SUCCESS")
    }
}
