package com.bralanor.pgeventbus

import android.app.Application
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import com.bralanor.pgeventbus.interfaces.PGModuleInterface
import com.bralanor.pgeventbus.model.ResponseData
import com.bralanor.pgeventbus.util.PGEventBusUtil
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class EventBusSpineTest {
    private val bus = PGEventBus()

    /** A module answering "ping" the way the platform modules answer: ResponseData to the callback. */
    class PingRequest : PGEvent()

    class PingModule(private val bus: PGEventBus) : PGModuleInterface {
        override fun getType() = "ping"
        override fun convert(pgEvent: PGEvent): PGEvent? =
            if (pgEvent.eventData.name == "ping") PingRequest().also { it.clone(pgEvent) } else null
        override fun processSyncRequest(pgEvent: PGEvent): PGEvent? =
            PGEvent(pgEvent.eventData, PGEventBusUtil.convertToJson(ResponseData(true, "sync")), pgEvent.callbackData)

        @Subscribe
        fun onPing(request: PingRequest) {
            val answer = PGEventBusUtil.convertToJson(ResponseData(true, "pong:" + request.payloadInfo))
            bus.postEvent(PGEvent(request.eventData, answer, request.callbackData).convertToResponse())
        }
    }

    /** Where a host's comm controller stands: it keeps what arrives under its callback type. */
    class HostModule : PGModuleInterface {
        val received = ArrayList<PGEvent>()
        override fun getType() = "unity_native_callback"
        override fun convert(pgEvent: PGEvent): PGEvent? {
            received.add(pgEvent)
            return null
        }
        override fun processSyncRequest(pgEvent: PGEvent): PGEvent? = null

        @Subscribe
        fun onEvent(event: HostModule) {
        }
    }

    @After
    fun tearDown() = bus.unregisterAllModules()

    @Test
    fun requestReachesHandlerAndAnswerReturnsToCallbackType() {
        val host = HostModule()
        bus.register(host)
        bus.register(PingModule(bus))

        bus.postEvent(PGEvent(EventInfo("ping", "ping"), "hello", EventInfo("PING_RESPONSE", "unity_native_callback")))

        assertEquals(1, host.received.size)
        val answer = host.received[0]
        assertEquals("PING_RESPONSE", answer.eventData.name)
        assertEquals("ping", answer.callbackData?.name)
        val payload = JSONObject(answer.payloadInfo)
        assertTrue(payload.getBoolean("isSuccess"))
        assertEquals("pong:hello", payload.getString("result"))
    }

    @Test
    fun eventTheModuleCannotConvertIsDropped() {
        val host = HostModule()
        bus.register(host)
        bus.register(PingModule(bus))

        bus.postEvent(PGEvent(EventInfo("unknown", "ping"), "{}", EventInfo("PING_RESPONSE", "unity_native_callback")))

        assertTrue(host.received.isEmpty())
    }

    @Test
    fun syncRequestIsAnsweredByTheModuleOfItsType() {
        bus.register(PingModule(bus))

        val answer = bus.postEventSync(PGEvent(EventInfo("ping", "ping"), "{}", EventInfo("na", "na")))
        assertEquals("sync", JSONObject(answer!!.payloadInfo).getString("result"))
        assertNull(bus.postEventSync(PGEvent(EventInfo("ping", "nobody"), "{}")))
    }
}
