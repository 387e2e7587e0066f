/*
 * Builds one clickstream analytics event from profile metadata plus an event name and id, sends it
 * under clickStreamData, and then stores the metadata as a runtime variable.
 */
package com.bralanor.coregame.common.deeplink.util

import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.utility.analytics.AnalyticsUtil
import com.bralanor.coregame.common.utility.analytics.models.ProfilePLOAnalyticsMetadata
import com.google.gson.Gson
import org.json.JSONObject

class PloProfileDataSender(
    private val ploAnalyticsMetaData: ProfilePLOAnalyticsMetadata,
    private val event: String,
    private val id: String
) {

    suspend operator fun invoke() {
        // metadata_extra holds this JSON as a string value. Receivers therefore see it as an
        // escaped string inside eventData, not as a nested object.
        val metadataExtra = Gson().toJson(ploAnalyticsMetaData)

        val metaDataJson = JSONObject()
        metaDataJson.put("eventUrl", "")
        metaDataJson.put("eventType", "event_type_clickstream")

        val eventDataJson = JSONObject()
        eventDataJson.put("event", event)
        eventDataJson.put("id", id)
        eventDataJson.put("url", "")
        eventDataJson.put("userId", PreferenceManager.getInstance().userId)
        eventDataJson.put("metadata_extra", metadataExtra)
        // Epoch milliseconds, written as a string rather than as a number.
        eventDataJson.put("timestamp", System.currentTimeMillis().toString())

        metaDataJson.put("eventData", eventDataJson)

        AnalyticsUtil.sendAnalyticsEvent(
            "clickStreamData",
            AnalyticsUtil.createAnalyticsPayload(metaDataJson.toString())
        )
        // Runs after the send call, so the runtime variable is updated only if sendAnalyticsEvent
        // returns without throwing.
        KrakenApplication.updateRuntimeVar("profilePLOAnalyticsMetadata", ploAnalyticsMetaData)
    }
}
