package com.bralanor.pgeventbus.event

open class PGEvent(protected var eventInfo: EventInfo = EventInfo(),
                   protected var payload: String = "",
                   protected var callbackInfo: EventInfo? = null) {
    /**
     * Shallow copy: the EventInfo objects are shared with obj.
     */
    fun clone(obj: PGEvent) {
        this.eventInfo = obj.eventInfo
        this.payload = obj.payload
        this.callbackInfo = obj.callbackInfo
    }

    /**
     * Swaps in place and returns this. With no callback info, both fields end up referencing the
     * same EventInfo.
     */
    fun convertToResponse(): PGEvent
    {
        var tempCallbackInfo = callbackInfo
        callbackInfo = eventInfo
        if(tempCallbackInfo != null)
            eventInfo = tempCallbackInfo
        return this
    }

    fun getCallbackData(): EventInfo?
    {
        return callbackInfo
    }
    fun getEventData(): EventInfo{
        return eventInfo
    }

    fun getPayloadInfo() : String{
        return payload
    }
}
