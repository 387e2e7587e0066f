/*
 * Wraps a raw configuration JSONObject in a bus event, built from the source event's payloadInfo.
 */
package com.bralanor.pganalytics.communication.events

import com.bralanor.pgeventbus.event.PGEvent
import org.json.JSONObject

class SetAnalyticsConfigEvent(         val configJsonObject:JSONObject) :  PGEvent() {

    companion object {

        fun parse(event: PGEvent): SetAnalyticsConfigEvent? {
            try {
                // Text that is not a JSON object throws here, is printed, and the method returns
                // null.
                val json=JSONObject(event.payloadInfo)
                val analyticsEvent = SetAnalyticsConfigEvent(json)
                analyticsEvent.clone(event)
                return analyticsEvent
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return null
        }
    }
}
