/*
 * Wraps a generic PGEvent as a typed loader event. parse reads payloadInfo through
 * ShowHideLoaderRequestPayload and, when a request results, builds the event and calls clone with
 * the source event.
 */
package com.bralanor.pgwebview.communication.external.eventbus.events

import com.bralanor.pgeventbus.event.PGEvent

class ShowLoaderWebViewPGEvent(val parsedPayload : ShowHideLoaderRequest) : PGEvent() {
    companion object{
        @Suppress("unused")
        fun parse(event : PGEvent) : ShowLoaderWebViewPGEvent? {
            val payload = ShowHideLoaderRequestPayload.parsePayload(event.payloadInfo)
            return payload?.let {
                return ShowLoaderWebViewPGEvent(it).also {
                    it.clone(event)
                }
            }
        }
    }
}
