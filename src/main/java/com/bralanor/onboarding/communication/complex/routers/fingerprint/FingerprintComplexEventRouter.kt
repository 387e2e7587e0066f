/*
 * Turns a fingerprint network-response event into one analytics record and passes it to
 * FingerPrintUtility.sendAnalytics. route takes the response body and callback metadata from the
 * PGEvent, copies the metadata's initiationPoint and the body into one metadata object, and wraps
 * it in a fixed success event stamped with the current time.
 */
package com.bralanor.onboarding.communication.complex.routers.fingerprint

import com.bralanor.coregame.common.ComplexEventRouter
import com.bralanor.coregame.common.communication.nativecomm.ComplexLayerCommInterface
import com.bralanor.coregame.common.utility.fingerprint.FingerPrintUtility
import com.bralanor.coregame.common.utility.general.RouterUtility
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.pgeventbus.event.PGEvent
import org.json.JSONObject

class FingerprintComplexEventRouter : ComplexEventRouter {
    override fun route(commInterface: ComplexLayerCommInterface, pgEvent: PGEvent) {
        Logger.d(TAG, "route")
        val analyticsJson = JSONObject()

        val res = RouterUtility.extractBodyFromNetworkResponse(pgEvent.payloadInfo)
        val callbackData = pgEvent.callbackData
        // A null callbackData or metaData falls back to an empty JSON object, so the missing
        // initiationPoint reaches optString as absent instead of failing.
        val pgEventMetadata = callbackData?.metaData ?: "{}"

        Logger.d(TAG, "res : $res}")
        Logger.d(TAG, "callbackData : $callbackData")
        Logger.d(TAG, "pgEventMetadata : $pgEventMetadata")

        // org.json throws JSONException here if metaData is present but not valid JSON, and then
        // no analytics are sent.
        val pgEventMetadataJson = JSONObject(pgEventMetadata)
        analyticsJson.put(
            "initiationPoint",
            pgEventMetadataJson.optString("initiationPoint")
        )
        analyticsJson.put("data", res)

        val json = JSONObject()
        json.put("event", "action_succeeded")
        json.put("id", "FS/details/fetch/success")
        json.put("url", "FS/details/fetch/success")
        // The same analyticsJson instance fills both metadata and metadata_extra, so the two keys
        // always serialize to identical content.
        json.put("metadata", analyticsJson)
        json.put("metadata_extra", analyticsJson)
        json.put("timestamp", System.currentTimeMillis())

        val fpAnalyticsJson = json.toString()
        FingerPrintUtility.sendAnalytics(fpAnalyticsJson)
    }

    companion object{
        private const val TAG = "FPComplexEventRouter"

        /**
         * This list names the one event type that this router handles.
         */
        val supportedEvents: List<String> = listOf("FINGERPRINT_RESPONSE")
    }
}
