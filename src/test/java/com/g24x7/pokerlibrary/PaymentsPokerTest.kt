package com.g24x7.pokerlibrary

import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.Messenger
import com.g24x7.pokerlibrary.activity.PokerLauncherActivity
import com.g24x7.pokerlibrary.model.WebviewData
import com.g24x7.pokerlibrary.service.EventListenerService
import com.g24x7.pokerlibrary.util.PokerEventCallback
import com.sun.net.httpserver.HttpServer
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
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.net.InetSocketAddress

/**
 * The poker hand-over: vendor auth against the host's server (a loopback stand-in here), then the
 * launch of the poker client, and the auth check the poker client asks for over the bound service.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PaymentsPokerTest {

    private val app: Application = RuntimeEnvironment.getApplication()
    private lateinit var server: HttpServer
    private var authAnswer = """{"metaData":{"authorizationStatus":1,"vendorUserId":77}}"""
    private var authErrors = mutableListOf<Int>()

    private val host = object : PokerEventCallback {
        override fun onWebViewRequest(webviewData: WebviewData) {}
        override fun onBIEventReceived(eventName: String, userId: Int) {}
        override fun onAuthError(userId: Int) { authErrors.add(userId) }
        override fun getGeoLocState(): String = "KA"
        override fun onPokerCrashEvent(intent: Intent, errorCode: Int) {}
        override fun onPokerAppClosed() {}
        override fun getPackageName(): String = app.packageName
        override fun getContext(): Context = app
    }

    @Before
    fun setUp() {
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/api/fl/vendor/v1/vendorAuth") { exchange ->
            val body = authAnswer.toByteArray()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
        val retrofit = Retrofit.Builder()
            .baseUrl("http://127.0.0.1:${server.address.port}/")
            .addConverterFactory(GsonConverterFactory.create())
            .build()
        PokerCore.authState = 0
        PokerCore.init(retrofit, "12000.91", 10.0, "", "lobby", "", "5", "", host)
    }

    @After
    fun tearDown() {
        server.stop(0)
    }

    /** Steps the main looper until [done] holds, giving up after 30 s of real time and 1000 steps. */
    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        var steps = 0
        while (!done() && (steps < 1000 || System.currentTimeMillis() < end)) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
            steps++
        }
    }

    @Test
    fun startUpAuthenticatesAndOpensThePokerLauncher() {
        PokerCore.start_up()

        val shadowApp = shadowOf(app)
        waitFor { shadowApp.peekNextStartedActivity() != null }

        val started = shadowApp.nextStartedActivity
        assertEquals(PokerLauncherActivity::class.java.name, started.component?.className)
        assertEquals(77L, PokerCore.userAuthData.metaData.vendorUserId)
    }

    @Test
    fun deniedUserIsReportedAsAuthErrorOne() {
        authAnswer = """{"metaData":{"authorizationStatus":0}}"""

        PokerCore.start_up()
        waitFor { authErrors.isNotEmpty() }

        assertEquals(listOf(1), authErrors)
    }

    @Test
    fun serviceRefusesMessagesWithoutTheSessionCode() {
        val binder = Robolectric.buildService(EventListenerService::class.java).create().get()
            .onBind(Intent(app, EventListenerService::class.java))
        var reply: Bundle? = null
        val replyTo = Messenger(object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) { reply = msg.obj as Bundle }
        })

        Messenger(binder).send(Message.obtain(null, -7, Bundle()).apply { this.replyTo = replyTo })
        waitFor { reply != null }

        assertEquals(-1, reply?.getInt("authCode"))
    }
}
