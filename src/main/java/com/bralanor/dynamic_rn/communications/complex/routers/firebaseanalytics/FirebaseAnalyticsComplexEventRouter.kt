/*
 * Forwards analytics requests from the event bus to Firebase. route accepts only
 * FIRE_FIREBASE_ANALYTICS, and sendFirebaseAnalyticsEvent turns the JSON payload into a custom
 * event named by "eventName", whose single Bundle entry "data" carries "eventValue".
 */
package com.bralanor.dynamic_rn.communications.complex.routers.firebaseanalytics

import android.os.Bundle
import com.bralanor.coregame.common.ComplexEventRouter
import com.bralanor.coregame.common.communication.nativecomm.ComplexLayerCommInterface
import com.bralanor.coregame.common.utility.analytics.firebase.FirebaseAnalyticsUtility
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.pgeventbus.event.PGEvent
import org.json.JSONObject

class FirebaseAnalyticsComplexEventRouter : ComplexEventRouter {
    companion object {
        const val TAG = "FireAnalyticsComplex"
        val supportedEvents = listOf("FIRE_FIREBASE_ANALYTICS")
    }

    private fun sendFirebaseAnalyticsEvent(event: PGEvent) {
        // Throws JSONException if the payload is not a JSON object. optString turns missing keys
        // into empty strings, so an absent eventName still reaches logCustomEvent as an empty
        // name.
        val payload = JSONObject(event.payloadInfo)
        val screenName = payload.optString("eventName")
        val eventValue = payload.optString("eventValue")
        val bundle = Bundle()
        bundle.putString("data", eventValue)
        FirebaseAnalyticsUtility.logCustomEvent(screenName, bundle)
    }

    override fun route(commInterface: ComplexLayerCommInterface, pgEvent: PGEvent) {
        if (pgEvent.eventData.name == "FIRE_FIREBASE_ANALYTICS") {
            Logger.d(TAG, "FIRE_FIREBASE_ANALYTICS")
            sendFirebaseAnalyticsEvent(pgEvent)
        }
    }
}
