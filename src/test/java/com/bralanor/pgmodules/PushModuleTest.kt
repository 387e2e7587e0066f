/*
 * Robolectric tests of the push module as the app's manifest boots it. setUp registers a
 * CallbackModule on a fresh bus and idles the main looper, so the token answer queued at startup
 * is delivered. The other tests call FirebaseFCMService directly with built RemoteMessages or
 * tokens. They then inspect the shadow NotificationManager, the recorded broadcasts and the
 * started activities.
 */
package com.bralanor.pgmodules

import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import com.bralanor.coregame.common.deeplink.DeepLinkActivity
import com.bralanor.coregame.common.receiver.TrackNotification
import com.bralanor.pgeventbus.PGEventBus
import com.bralanor.pgeventbus.event.PGEvent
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
import java.util.concurrent.TimeUnit

/**
 * The push module as KrakenApplication (booted from the manifest) sets it up: the token goes to
 * the Unity callback type, taps open DeepLinkActivity and TrackNotification tracks each notification.
 */
@RunWith(RobolectricTestRunner::class)
class PushModuleTest {
    private val app = RuntimeEnvironment.getApplication()
    private val bus = PGEventBus()
    private val callback = CallbackModule()

    @Before
    fun setUp() {
        // Where the Unity host's controller stands; the token the app asked for at start comes here.
        bus.register(callback)
        // Idling runs the work queued on the main looper before any test reads replies.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @After
    fun tearDown() = bus.unregisterAllModules()

    @Test
    fun tokenIsStoredAndSentToCallback() {
        // The first reply carries the token as a JSON string in result.
        val reply = callback.next()
        val token = JSONObject(reply.getString("result")).getString("fcmToken")
        // The token sent to the callback must equal the one stored in this preference file under
        // this key.
        assertEquals(token, app.getSharedPreferences("UnityActivity", Context.MODE_PRIVATE).getString("registration_id_2", null))
    }

    @Test
    fun pushMessageShowsNotificationAndTracksShownAndSwipe() {
        val message = RemoteMessage.Builder("app").setMessageId("42")
            .addData("title", "Table ready").addData("message", "Join now").addData("landing", "https://example.com/lobby").build()
        // setupService creates the service and runs onCreate before the message is delivered.
        Robolectric.setupService(FirebaseFCMService::class.java).onMessageReceived(message)

        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // single fails unless exactly one notification was posted.
        val notification = shadowOf(manager).allNotifications.single()
        assertEquals("Table ready", shadowOf(notification).contentTitle.toString())
        // The shown broadcast is the first one aimed at TrackNotification.
        val shown = shadowOf(app).broadcastIntents.first { it.component?.className == TrackNotification::class.java.name }
        assertEquals("com.bralanor.notificationmodule.SHOWN", shown.action)
        assertEquals("42", shown.getStringExtra("NOTIFICATION_ID"))
        // a swipe and a tap, as the system sends the notification's intents
        notification.deleteIntent.send()
        val swipe = shadowOf(app).broadcastIntents.last()
        assertEquals(TrackNotification::class.java.name, swipe.component!!.className)
        assertEquals("com.bralanor.notificationmodule.SWIPED", swipe.action)
        // The content intent is what a tap fires, and it starts an activity.
        notification.contentIntent.send()
        val tap = shadowOf(app).nextStartedActivity
        assertEquals(DeepLinkActivity::class.java.name, tap.component!!.className)
        assertEquals("PN", tap.getStringExtra("dl_source_of_invocation"))
        // The data only has to start with the landing URL, so extra query text is allowed.
        assertTrue(tap.dataString!!.startsWith("https://example.com/lobby"))
    }

    @Test
    fun notificationIsShownWhenItsImageCannotBeFetched() {
        // Nothing listens on this loopback port, so the image download fails to connect.
        val message = RemoteMessage.Builder("app").setMessageId("44").addData("title", "Bonus")
            .addData("image", "http://127.0.0.1:9/banner.png").build()
        Robolectric.setupService(FirebaseFCMService::class.java).onMessageReceived(message)

        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The notification is still posted with its title after the image fetch fails.
        assertEquals("Bonus", shadowOf(shadowOf(manager).allNotifications.single()).contentTitle.toString())
    }

    @Test
    fun payloadChannelIsCreatedAndCarriesTheNotification() {
        val message = RemoteMessage.Builder("app").setMessageId("43").addData("title", "Offer")
            .addData("channelId", "offers").addData("channelDesc", "Offer alerts").build()
        Robolectric.setupService(FirebaseFCMService::class.java).onMessageReceived(message)

        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The channel is created from the payload's id and description.
        assertEquals("Offer alerts", manager.getNotificationChannel("offers").description)
        assertEquals("offers", shadowOf(manager).allNotifications.single().channelId)
    }

    @Test
    fun newTokenIsPostedToTheCallbackTypeAsNewTokenGenerated() {
        Robolectric.setupService(FirebaseFCMService::class.java).onNewToken("token-2")
        val deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(20)
        var steps = 0
        var event: PGEvent? = null
        // Polling keeps going until at least 200 tries of up to 100 ms each and the 20 s deadline
        // have both passed. Replies of other names are dropped.
        while (event == null && (steps++ < 200 || System.nanoTime() < deadline)) {
            shadowOf(Looper.getMainLooper()).idle()
            event = callback.replies.poll(100, TimeUnit.MILLISECONDS)?.takeIf { it.eventData.name == "NEW_TOKEN_GENERATED" }
        }
        // event!! throws if the event never came.
        assertEquals("token-2", JSONObject(event!!.payloadInfo).getString("token"))
    }
}
