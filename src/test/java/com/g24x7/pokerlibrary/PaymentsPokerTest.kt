/*
 * Drives a poker launch end to end against a local GameServer, whose base URL each test installs
 * as the app's server address. The lobby launch happens first: launchPoker asks the server to
 * authenticate the user, and the result is either a launcher activity or a POKER_AUTH_ERROR sent
 * to the lobby listener. Next, PokerLauncherActivity is built from that launcher intent and opens
 * the poker app. Finally, messages to EventListenerService's binder are answered through the
 * replyTo Messenger. Replies, started activities and listener callbacks all arrive on the main
 * looper, so every wait steps that looper.
 */
package com.g24x7.pokerlibrary

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.Messenger
import com.bralanor.coregame.common.utility.native_.UrlUtility
import com.bralanor.coregame.common.utility.poker.PokerCommunicationListener
import com.bralanor.coregame.common.utility.poker.PokerConfig
import com.bralanor.coregame.common.utility.poker.PokerUtility
import com.g24x7.pokerlibrary.activity.PokerLauncherActivity
import com.g24x7.pokerlibrary.model.UserAuthData
import com.g24x7.pokerlibrary.service.EventListenerService
import com.g24x7.pokerlibrary.util.InstallReceiver
import com.g24x7.pokerlibrary.util.PokerUtils
import com.google.gson.Gson
import gameserver.GameServer
import okhttp3.ResponseBody.Companion.toResponseBody
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import retrofit2.Response

/**
 * The poker hand-over as the lobby starts it: PokerUtility.launchPoker has the host's server (the
 * game-server stand-in, which the app's server address points at) authenticate the user, the
 * poker launcher opens the poker app, and the poker app asks the bound service for table-join auth.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PaymentsPokerTest {

    private val app: Application = RuntimeEnvironment.getApplication()
    private lateinit var server: GameServer
    /**
     * Every lobby callback is kept here in arrival order, so a test can filter them by their
     * action field.
     */
    private val responses = mutableListOf<JSONObject>()
    private val lobby = object : PokerCommunicationListener {
        override fun onPokerResponse(response: String) {
            responses.add(JSONObject(response))
        }
    }

    @Before
    fun setUp() {
        server = GameServer.start()
        // Must run before any launchPoker call so that the launch's requests reach this test's
        // fresh server.
        UrlUtility.mrcUrl = server.baseUrl
    }

    @After
    fun tearDown() = server.stop()

    /** Steps the main looper until [done] holds, giving up after 30 s of real time and 1000 steps. */
    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        var steps = 0
        // The loop stops only when done holds or when both limits have passed. Each step sleeps 20
        // ms, so 1000 steps take about 20 s and the 30 s limit usually decides. On timeout it
        // returns quietly and the following assertion fails.
        while (!done() && (steps < 1000 || System.currentTimeMillis() < end)) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
            steps++
        }
    }

    private fun launchPoker() {
        val config = PokerConfig(app, 0, "session-1", "", "127.0.0.1", "12.97", "77.59", "KA")
        PokerUtility(config).launchPoker(lobby, """{"balance":250.0,"landingPageURL":"practice"}""")
    }

    /** Launches poker for the signed-in user and runs the poker launcher; returns what it opened. */
    private fun openPokerApp(): Pair<Intent, Intent> {
        launchPoker()
        // The launch is asynchronous, so this waits until the server's answer has led to an
        // activity start. Reading nextStartedActivity also removes that start from the queue.
        waitFor { shadowOf(app).peekNextStartedActivity() != null }
        val launcher = shadowOf(app).nextStartedActivity
        // The poker app is installed on the device.
        val pokerApp = ComponentName(PokerUtils.getPokerPackageName(), "poker.MainActivity")
        // The launcher can only resolve the poker app if a MAIN/LAUNCHER activity is registered,
        // and that must happen before the activity is created on the next line.
        shadowOf(app.packageManager).apply {
            addActivityIfNotPresent(pokerApp)
            addIntentFilterForActivity(pokerApp, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        }
        val screen = Robolectric.buildActivity(PokerLauncherActivity::class.java, launcher).create().get()
        val opened = shadowOf(screen).nextStartedActivity
        // The launcher lets a next launch through half a second later.
        waitFor { PokerCore.authState == 0 }
        return launcher to opened
    }

    @Test
    fun launchPokerAuthenticatesTheUserAndTheLauncherOpensThePokerApp() {
        val userId = server.signIn("9876543210")

        val (launcher, opened) = openPokerApp()

        assertEquals(PokerLauncherActivity::class.java.name, launcher.component?.className)
        // The launcher receives the user as a Serializable extra, while the poker app receives the
        // same data as a JSON string, so both carry the signed-in id.
        assertEquals(userId, (launcher.getSerializableExtra("PAYLOAD") as UserAuthData).metaData.vendorUserId)
        assertEquals(PokerUtils.getPokerPackageName(), opened.component?.packageName)
        assertEquals(userId, Gson().fromJson(opened.getStringExtra("PAYLOAD"), UserAuthData::class.java).metaData.vendorUserId)
    }

    @Test
    fun aTableJoinAuthOverTheBoundServiceGetsItsReply() {
        val userId = server.signIn("9876543210")
        val opened = openPokerApp().second
        val service = Robolectric.buildService(EventListenerService::class.java).create().get()
            .onBind(Intent(app, EventListenerService::class.java))
        var reply: Bundle? = null
        // The handler runs on the main looper, so waitFor's looper steps are what deliver the
        // reply.
        val pokerApp = Messenger(object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) { reply = msg.obj as Bundle }
        })

        val request = Bundle().apply { putString("requestType", "auth"); putString("gameType", "practice") }
        // The message's what field is the requestCode the launcher passed to the poker app, or 0
        // if that extra is missing. The service checks it against the session.
        Messenger(service).send(Message.obtain(null, opened.getIntExtra("requestCode", 0), request).apply { replyTo = pokerApp })
        waitFor { reply != null }

        assertEquals(userId.toString(), reply?.getString("userId"))
        // On this path authCode is read as a String, whereas the refusal test reads it as an Int.
        assertEquals("0", reply?.getString("authCode"))
    }

    @Test
    fun aTableJoinAuthTheServerAnswersWithAnErrorIsRepliedAsFailed() {
        val userId = server.signIn("9876543210")
        openPokerApp()
        var reply: Bundle? = null
        val pokerApp = Messenger(object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) { reply = msg.obj as Bundle }
        })
        val request = Bundle().apply { putString("requestType", "auth"); putString("gameType", "practice") }

        // The host's server answers the join-table auth with an error page, so there is no body.
        JoinTableCallback(request, pokerApp).onResponse(PokerCore.apiInterface.vendorAuth(PokerCore.buildGeoLocationInfo(23, false)),
            Response.error(503, "Service Unavailable".toResponseBody(null)))
        // The callback is called directly with a 503 error response, and no body reaches it. Its
        // reply still carries the user id, but with the callback's own failure code of "500"
        // rather than the HTTP status.
        waitFor { reply != null }

        assertEquals(userId.toString(), reply?.getString("userId"))
        assertEquals("500", reply?.getString("authCode"))
    }

    @Test
    fun aUserTheServerRefusesIsReportedToTheLobbyAsBlocked() {
        // No user is signed in, so the server refuses the authentication.
        launchPoker()
        val authErrors = { responses.filter { it.getString("action") == "POKER_AUTH_ERROR" } }
        waitFor { authErrors().isNotEmpty() }

        // single() also fails the test if more than one auth error reached the lobby.
        assertEquals("USER_BLOCKED", authErrors().single().getString("status"))
    }

    @Test
    fun serviceRefusesMessagesWithoutTheSessionCode() {
        val binder = Robolectric.buildService(EventListenerService::class.java).create().get()
            .onBind(Intent(app, EventListenerService::class.java))
        var reply: Bundle? = null
        val replyTo = Messenger(object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) { reply = msg.obj as Bundle }
        })

        // -7 cannot match any session requestCode, so the service answers with an authCode of -1
        // instead of an auth result.
        Messenger(binder).send(Message.obtain(null, -7, Bundle()).apply { this.replyTo = replyTo })
        waitFor { reply != null }

        assertEquals(-1, reply?.getInt("authCode"))
    }

    @Test
    fun installingThePokerAppAfterALaunchOpensTheLauncherAgain() {
        server.signIn("9876543210")
        openPokerApp()

        // This relies on openPokerApp having consumed the earlier launcher start, so the next
        // started activity can only come from the receiver.
        InstallReceiver().onReceive(app, Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.baazigames.poker.playcircle")))

        assertEquals(PokerLauncherActivity::class.java.name, shadowOf(app).nextStartedActivity?.component?.className)
    }
}
