package com.bralanor.pgmodules

import android.app.Application
import android.content.Context
import android.location.LocationManager
import com.bralanor.pgeventbus.PGEventBus
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import com.bralanor.pglocation.communication.LocationCommunicationManager
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LocationModuleTest {
    private val app = RuntimeEnvironment.getApplication()
    private val bus = PGEventBus()
    private val callback = CallbackModule()

    @Before
    fun setUp() {
        val locationManager = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        bus.register(callback)
        LocationCommunicationManager(app, bus)
    }

    @After
    fun tearDown() = bus.unregisterAllModules()

    @Test
    fun gpsCheckAnswersCallerAndSyncRequest() {
        callback.request(bus, "isgpsenabled", "location", "{}")
        val reply = callback.next()
        assertTrue(reply.getBoolean("isSuccess"))
        assertTrue(JSONObject(reply.getString("result")).getBoolean("isgpsenabled"))

        val sync = bus.postEventSync(PGEvent(EventInfo("isgpsenabled", "location"), "{}", EventInfo("cb", "unity_native_callback")))
        assertTrue(JSONObject(JSONObject(sync!!.payloadInfo).getString("result")).getBoolean("isgpsenabled"))
    }

    @Test
    fun lastLocationWithoutPermissionIsRefused() {
        callback.request(bus, "lastloc", "location", """{"locationValidity":0}""")
        val reply = callback.next()
        assertFalse(reply.getBoolean("isSuccess"))
        assertEquals("LOCATION_PERMISSION_ERROR", reply.getString("errorCode"))
    }
}
