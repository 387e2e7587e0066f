/*
 * Tests the Google API module's account and phone pickers. A request to type "googleapi" makes the
 * module start GoogleApiActivity. The tests build that activity from the started intent and feed a
 * result into it as if the picker had returned, then read the answer posted to the callback. Play
 * services is absent on this host, so the new phone picker fails by itself; awaitReply steps the
 * main looper until that failure arrives.
 */
package com.bralanor.pgmodules

import android.accounts.AccountManager
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import com.bralanor.pgeventbus.PGEventBus
import com.bralanor.pggoogleapi.GoogleApiActivity
import com.bralanor.pggoogleapi.GoogleApiManager
import com.bralanor.pggoogleapi.communication.GoogleApiCommunicationManager
import com.google.android.gms.auth.api.credentials.Credential
import com.google.android.gms.common.api.Status
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer
import org.json.JSONObject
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
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class GoogleApiModuleTest {
    private val app = RuntimeEnvironment.getApplication()
    private val bus = PGEventBus()
    private val callback = CallbackModule()

    @Before
    fun setUp() {
        bus.register(callback)
        // Built only for its effect on the bus; the instance is not kept.
        GoogleApiCommunicationManager(app, bus)
    }

    @After
    fun tearDown() = bus.unregisterAllModules()

    /** Opens the picker screen the module started and answers its picker with [resultCode]. */
    private fun pick(resultCode: Int, data: Intent?) {
        callback.request(bus, "email", "googleapi", """{"pickerType":"email","reqCode":7}""")
        // nextStartedActivity takes the intent off the shadow application's queue, so each call
        // sees the next started screen.
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(GoogleApiActivity::class.java.name, intent.component!!.className)
        // setup() runs create, start and resume; the screen is expected to launch the picker for a
        // result during these.
        val activity = Robolectric.buildActivity(GoogleApiActivity::class.java, intent).setup().get()
        val pickerIntent = shadowOf(activity).nextStartedActivityForResult
        // Delivers the result to the request that started pickerIntent, so the screen's result
        // handling runs as on a device.
        shadowOf(activity).receiveResult(pickerIntent.intent, resultCode, data)
        // The screen is expected to close after any picker result, OK or cancelled.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun emailPickerAnswersChosenAccount() {
        // The account picker hands back the chosen name under KEY_ACCOUNT_NAME, and the reply is
        // expected to carry it unchanged as result.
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

    /** Opens the picker screen for a phone request as the login screen sends it. */
    private fun openPhonePicker(old: Boolean, savedState: Bundle? = null): GoogleApiActivity {
        // old is inserted into the JSON as a bare true or false, choosing between the two phone
        // pickers.
        callback.request(bus, "phone", "googleapi", """{"pickerType":"phone","useOldPhonePicker":$old}""")
        val intent = shadowOf(app).nextStartedActivity
        val screen = Robolectric.buildActivity(GoogleApiActivity::class.java, intent)
        // Passing a Bundle, even an empty one, makes onCreate see saved state, as when Android
        // rebuilds the screen.
        return (if (savedState == null) screen.setup() else screen.setup(savedState)).get()
    }

    /** Steps the main looper (where Play services' task listeners run) until the caller is answered. */
    private fun awaitReply(seconds: Long = 20): JSONObject {
        // Runs until both limits pass: at least seconds × 20 steps and at least seconds of real
        // time. With the default 20, that is 400 steps, each advancing the looper clock by 50 ms.
        val end = System.currentTimeMillis() + seconds * 1000
        var steps = 0L
        while (steps < seconds * 20 || System.currentTimeMillis() < end) {
            // The queue is checked before each idle, so a reply already waiting returns without
            // advancing the looper.
            callback.replies.poll()?.let { return JSONObject(it.payloadInfo) }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            steps++
            Thread.sleep(5)
        }
        throw AssertionError("no reply within $seconds s")
    }

    @Test
    fun oldPhonePickerAnswersChosenNumber() {
        val activity = openPhonePicker(old = true)
        // The old picker is launched with the credentials PICKER action, which the shadow
        // application records.
        assertEquals("com.google.android.gms.auth.api.credentials.PICKER", shadowOf(app).nextStartedActivity.action)
        val credential = Credential.Builder("+919876543210").build()
        // The old picker's result goes back under the request code of its IntentSender request, so
        // the screen treats it as that picker's answer.
        shadowOf(activity).callOnActivityResult(shadowOf(activity).lastIntentSenderRequest.requestCode, Activity.RESULT_OK,
            Intent().putExtra(Credential.EXTRA_KEY, credential))
        assertEquals("+919876543210", callback.next().getString("result"))
    }

    @Test
    fun newPhonePickerAnswersHintOrPlayServicesError() {
        // Play services is not on this host: the hint request fails and the caller hears it.
        openPhonePicker(old = false)
        // The failure is delivered through task listeners on the main looper, so a blocking next()
        // would not see it; awaitReply idles the looper.
        assertEquals("GAPI_PHONEHINTFAILED_ERROR", awaitReply().getString("errorCode"))

        // The hint as Play services hands it back, to the screen Android rebuilt while the picker was up.
        val activity = openPhonePicker(old = false, savedState = Bundle())
        val hint = Intent().putExtra("phone_number_hint_result", "+919876543210")
        // The hint's Status is stored as a serialized parcelable under "status", next to the
        // number extra.
        SafeParcelableSerializer.serializeToIntentExtra(Status.RESULT_SUCCESS, hint, "status")
        // The result uses GoogleApiManager.DEFAULT_REQUEST_CODE, the code the rebuilt screen is
        // expected to match.
        shadowOf(activity).callOnActivityResult(GoogleApiManager.DEFAULT_REQUEST_CODE, Activity.RESULT_OK, hint)
        val reply = callback.next()
        assertTrue(reply.getBoolean("isSuccess"))
        assertEquals("+919876543210", reply.getString("result"))
    }
}
