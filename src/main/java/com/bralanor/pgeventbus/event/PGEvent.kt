/*
 * Pairs routing info and a string payload with optional callback info that names where a reply
 * should go.
 */
package com.bralanor.pgeventbus.event

open class PGEvent(eventInfo: EventInfo = EventInfo(),
                   pgEventData: String = "",
                   reverseRouteEventInfo: EventInfo? = null) {
    protected var eventInfo: EventInfo = eventInfo
    protected var payload: String = pgEventData
    protected var callbackInfo: EventInfo? = reverseRouteEventInfo

    /**
     * Copies references, so both events then share the same EventInfo objects.
     */
    fun clone(obj: PGEvent) {
        this.eventInfo = obj.eventInfo
        this.payload = obj.payload
        this.callbackInfo = obj.callbackInfo
    }

    /**
     * Swaps in place: eventInfo A with callbackInfo B becomes eventInfo B and callbackInfo A, and
     * with no callbackInfo both end up as A.
     */
    fun convertToResponse(): PGEvent
    {
        var tempCallbackInfo = callbackInfo
        callbackInfo = eventInfo
        if(tempCallbackInfo != null)
            eventInfo = tempCallbackInfo
        return this
    }

    val callbackData: EventInfo?
        get() = callbackInfo

    val eventData: EventInfo
        get() = eventInfo

    val payloadInfo: String
        get() = payload
}
