package com.bralanor.pgmodules

import com.bralanor.pgeventbus.PGEventBus
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import com.bralanor.pgeventbus.interfaces.PGModuleInterface
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/**
 * Stands where a host's comm controller stands: registered under the callback type the requests
 * name, it keeps every answer the modules post back.
 */
class CallbackModule(private val type: String = "unity_native_callback") : PGModuleInterface {
    val replies = LinkedBlockingQueue<PGEvent>()

    override fun getType() = type
    override fun convert(pgEvent: PGEvent): PGEvent? {
        replies.add(pgEvent)
        return null
    }
    override fun processSyncRequest(pgEvent: PGEvent): PGEvent? = null

    @Subscribe
    fun onNothing(event: CallbackModule) {
    }

    /** Posts a request the way the comm controllers do, answered to this module's type. */
    fun request(bus: PGEventBus, name: String, moduleType: String, payload: String) {
        bus.postEvent(PGEvent(EventInfo(name, moduleType), payload, EventInfo(name + "_RESPONSE", type)))
    }

    fun next(seconds: Long = 20): JSONObject {
        val event = replies.poll(seconds, TimeUnit.SECONDS) ?: throw AssertionError("no reply")
        return JSONObject(event.payloadInfo)
    }
}
