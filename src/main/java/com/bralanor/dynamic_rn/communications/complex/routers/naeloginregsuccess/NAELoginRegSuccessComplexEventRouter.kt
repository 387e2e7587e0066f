/*
 * Turns NAE_LOGIN_REG_SUCCESS into a "register" or "login" attribution event that carries every
 * payload field as a string in a Bundle. NAE_LOGIN_REG_SUCCESS_ATTRIBUTION is only logged, and
 * neither event answers the caller.
 */
package com.bralanor.dynamic_rn.communications.complex.routers.naeloginregsuccess

import android.os.Bundle
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.ComplexEventRouter
import com.bralanor.coregame.common.communication.nativecomm.ComplexLayerCommInterface
import com.bralanor.coregame.common.utility.attributions.controller.AttributionController
import com.bralanor.coregame.common.utility.attributions.factory.AttributionProviderFactory
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.pgeventbus.event.PGEvent
import org.json.JSONObject

/**
 * Tells the attribution engine that the user logged in or registered from the RN lobby.
 */
class NAELoginRegSuccessComplexEventRouter : ComplexEventRouter {

    override fun route(commInterface: ComplexLayerCommInterface, pgEvent: PGEvent) {
        Logger.d(TAG, "route :: ${pgEvent.eventData.name}")
        when (pgEvent.eventData.name) {
            "NAE_LOGIN_REG_SUCCESS" -> {
                val payload = if (pgEvent.payloadInfo.isBlank()) JSONObject() else JSONObject(pgEvent.payloadInfo)
                // A missing or false isRegistration yields "login".
                val eventName = if (payload.optBoolean("isRegistration")) "register" else "login"
                val bundle = Bundle()
                // Each value is stored as text, so {"isRegistration":true,"userId":42} gives
                // "register" with isRegistration="true" and userId="42".
                payload.keys().forEach { key -> bundle.putString(key, payload.optString(key)) }
                naeController.sendEventWithBundle(eventName, bundle)
            }
            "NAE_LOGIN_REG_SUCCESS_ATTRIBUTION" -> {
                Logger.d(TAG, "NAE_LOGIN_REG_SUCCESS_ATTRIBUTION :: ${pgEvent.payloadInfo}")
            }
        }
    }

    companion object {
        const val TAG = "NAELoginRegRouter"
        /**
         * Created once on first use with the "nae" provider, then shared by every instance of this
         * router.
         */
        private val naeController: AttributionController by lazy {
            AttributionProviderFactory.createInstance(KrakenApplication.getApplicationContext(), "nae")
        }
        val supportedEvents = listOf("NAE_LOGIN_REG_SUCCESS", "NAE_LOGIN_REG_SUCCESS_ATTRIBUTION")
    }
}
