package com.bralanor.pgmodules

import android.app.Activity
import android.app.Application
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Looper
import com.bralanor.pgeventbus.PGEventBus
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgnotification.communication.PGNotificationEventHandler
import com.bralanor.pgnotification.configuration.CommonNotificationConfig
import com.bralanor.pgnotification.configuration.NotificationConfig
import com.bralanor.pgnotification.services.FirebaseFCMService
import com.google.firebase.messaging.RemoteMessage
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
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
class PushModuleTest {
    class Landing : Activity()
    class Track : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {}
    }

    private val app = RuntimeEnvironment.getApplication()
    private val bus = PGEventBus()
    private val callback = CallbackModule()

    @Before
    fun setUp() {
        bus.register(callback)
        val config = NotificationConfig("100", "General", "General notifications", LongArray(2), 0,
            android.R.drawable.ic_dialog_info, android.R.drawable.ic_dialog_info, "ticker", null)
        PGNotificationEventHandler("fcm", config, Landing::class.java, Track::class.java, app,
            CommonNotificationConfig(emitEventOnReceiveToken = true), EventInfo("FCM_TOKEN", "unity_native_callback"), bus)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @After
    fun tearDown() = bus.unregisterAllModules()

    @Test
    fun tokenIsStoredAndSentToCallback() {
        val reply = callback.next()
        val token = JSONObject(reply.getString("result")).getString("fcmToken")
        assertEquals(token, app.getSharedPreferences("UnityActivity", Context.MODE_PRIVATE).getString("registration_id_2", null))
    }

    @Test
    fun pushMessageShowsNotificationAndTracksShownAndSwipe() {
        val message = RemoteMessage.Builder("app").setMessageId("42")
            .addData("title", "Table ready").addData("message", "Join now").addData("landing", "https://example.com/lobby").build()
        Robolectric.setupService(FirebaseFCMService::class.java).onMessageReceived(message)

        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val notification = shadowOf(manager).allNotifications.single()
        assertEquals("Table ready", shadowOf(notification).contentTitle.toString())
        val shown = shadowOf(app).broadcastIntents.first { it.component?.className == Track::class.java.name }
        assertEquals("com.bralanor.notificationmodule.SHOWN", shown.action)
        assertEquals("42", shown.getStringExtra("NOTIFICATION_ID"))
        val swipe = shadowOf(notification.deleteIntent).savedIntent
        assertEquals("com.bralanor.notificationmodule.SWIPED", swipe.action)
        val tap = shadowOf(notification.contentIntent).savedIntent
        assertEquals(Landing::class.java.name, tap.component!!.className)
        assertTrue(tap.dataString!!.startsWith("https://example.com/lobby"))
    }
}
