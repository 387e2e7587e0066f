package com.bralanor.pgeventbus.interfaces

import com.bralanor.pgeventbus.event.PGEvent

/**
 * A module on the event bus. PGEventBus keys each registered module by getType(); an event whose
 * eventData.type matches is first handed to convert (null drops it), then delivered to the
 * module's subscriber, or to processSyncRequest for postEventSync.
 */
interface PGModuleInterface {
    fun getType(): String

    fun convert(pgEvent: PGEvent): PGEvent?

    fun processSyncRequest(pgEvent: PGEvent): PGEvent?
}
