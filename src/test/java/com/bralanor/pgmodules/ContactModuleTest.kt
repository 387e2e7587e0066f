package com.bralanor.pgmodules

import android.Manifest
import android.app.Application
import com.bralanor.pgcontact.communication.ContactCommunicationController
import com.bralanor.pgeventbus.PGEventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ContactModuleTest {
    private val bus = PGEventBus()
    private val callback = CallbackModule()

    @Before
    fun setUp() {
        bus.register(callback)
        ContactCommunicationController(RuntimeEnvironment.getApplication(), bus)
    }

    @After
    fun tearDown() = bus.unregisterAllModules()

    @Test
    fun fetchContactWithoutPermissionAnswersPermissionError() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_CONTACTS)
        callback.request(bus, "fetchcontact", "contact", "{}")
        val reply = callback.next()
        assertFalse(reply.getBoolean("isSuccess"))
        assertEquals("PERMISSION_ERROR", reply.getString("errorCode"))
    }
}
