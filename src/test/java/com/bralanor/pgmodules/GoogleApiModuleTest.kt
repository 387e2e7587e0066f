package com.bralanor.pgmodules

import android.accounts.AccountManager
import android.app.Activity
import android.app.Application
import android.content.Intent
import com.bralanor.pgeventbus.PGEventBus
import com.bralanor.pggoogleapi.GoogleApiActivity
import com.bralanor.pggoogleapi.communication.GoogleApiCommunicationManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class GoogleApiModuleTest {
    private val app = RuntimeEnvironment.getApplication()
    private val bus = PGEventBus()
    private val callback = CallbackModule()

    @Before
    fun setUp() {
        bus.register(callback)
        GoogleApiCommunicationManager(app, bus)
    }

    @After
    fun tearDown() = bus.unregisterAllModules()

    /** Opens the picker screen the module started and answers its picker with [resultCode]. */
    private fun pick(resultCode: Int, data: Intent?) {
        callback.request(bus, "email", "googleapi", """{"pickerType":"email","reqCode":7}""")
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(GoogleApiActivity::class.java.name, intent.component!!.className)
        val activity = Robolectric.buildActivity(GoogleApiActivity::class.java, intent).setup().get()
        val pickerIntent = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(pickerIntent.intent, resultCode, data)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun emailPickerAnswersChosenAccount() {
        pick(Activity.RESULT_OK, Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "player@mail.example"))
        val reply = callback.next()
        assertTrue(reply.getBoolean("isSuccess"))
        assertEquals("player@mail.example", reply.getString("result"))
    }

    @Test
    fun cancelledPickerAnswersCancelError() {
        pick(Activity.RESULT_CANCELED, null)
        val reply = callback.next()
        assertFalse(reply.getBoolean("isSuccess"))
        assertEquals("GAPI_RESULTCANCELED_ERROR", reply.getString("errorCode"))
    }
}
