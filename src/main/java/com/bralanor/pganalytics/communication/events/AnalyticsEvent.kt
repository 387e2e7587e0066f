/*
 * Wraps a JSON-decoded analytics request in a bus event. parse decodes the source event's
 * payloadInfo and copies the source's event fields onto the new instance.
 */
package com.bralanor.pganalytics.communication.events

import com.bralanor.pganalytics.communication.parsedclass.AnalyticsRequestEvent
import com.bralanor.pgeventbus.event.PGEvent

class AnalyticsEvent ( val parsedPayload: AnalyticsRequestEvent) : PGEvent() {

    companion object {

        fun parse(event: PGEvent): AnalyticsEvent? {
            // A null decode gives null; a Gson syntax exception is not caught here.
            AnalyticsRequestPayload.parsePayload(event.payloadInfo)?.let {
                val analyticsEvent = AnalyticsEvent(it)
                //Clone event variables
                analyticsEvent.clone(event)
                return analyticsEvent
            }
            return null
        }
    }

}
