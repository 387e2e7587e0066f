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
import com.bralanor.pgeventbus.event.PGEvent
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
import java.util.concurrent.TimeUnit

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
        // a swipe and a tap, as the system sends the notification's intents
        notification.deleteIntent.send()
        val swipe = shadowOf(app).broadcastIntents.last()
        assertEquals(Track::class.java.name, swipe.component!!.className)
        assertEquals("com.bralanor.notificationmodule.SWIPED", swipe.action)
        notification.contentIntent.send()
        val tap = shadowOf(app).nextStartedActivity
        assertEquals(Landing::class.java.name, tap.component!!.className)
        assertEquals("PN", tap.getStringExtra("dl_source_of_invocation"))
        assertTrue(tap.dataString!!.startsWith("https://example.com/lobby"))
    }

    @Test
    fun payloadChannelIsCreatedAndCarriesTheNotification() {
        val message = RemoteMessage.Builder("app").setMessageId("43").addData("title", "Offer")
            .addData("channelId", "offers").addData("channelDesc", "Offer alerts").build()
        Robolectric.setupService(FirebaseFCMService::class.java).onMessageReceived(message)

        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        assertEquals("Offer alerts", manager.getNotificationChannel("offers").description)
        assertEquals("offers", shadowOf(manager).allNotifications.single().channelId)
    }

    @Test
    fun newTokenIsPostedToTheCallbackTypeAsNewTokenGenerated() {
        Robolectric.setupService(FirebaseFCMService::class.java).onNewToken("token-2")
        val deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(20)
        var steps = 0
        var event: PGEvent? = null
        while (event == null && (steps++ < 200 || System.nanoTime() < deadline)) {
            shadowOf(Looper.getMainLooper()).idle()
            event = callback.replies.poll(100, TimeUnit.MILLISECONDS)?.takeIf { it.eventData.name == "NEW_TOKEN_GENERATED" }
        }
        assertEquals("token-2", JSONObject(event!!.payloadInfo).getString("token"))
    }
}
