package com.bralanor.pgmodules

import android.app.Activity
import android.app.Application
import android.os.Looper
import com.bralanor.pgeventbus.PGEventBus
import com.bralanor.pgwebview.communication.WebviewRequestEventHandler
import com.bralanor.pgwebview.ui.FullscreenWebviewActivity
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class WebviewModuleTest {
    private val bus = PGEventBus()
    private val callback = CallbackModule()
    private lateinit var host: Activity

    @Before
    fun setUp() {
        host = Robolectric.buildActivity(Activity::class.java).setup().get()
        bus.register(callback)
        WebviewRequestEventHandler(host, bus)
    }

    @After
    fun tearDown() = bus.unregisterAllModules()

    private fun nextEvent(): JSONObject {
        shadowOf(Looper.getMainLooper()).idle()
        return JSONObject(callback.next().getString("result"))
    }

    @Test
    fun fullscreenWebviewIsCreatedLoadedAndClosed() {
        callback.request(bus, "CREATE", "webview",
            """{"id":"w1","action":"CREATE","url":"about:blank","webviewType":"FULLSCREEN","metaData":"{}",""" +
                """"responseCallBack":"{\"name\":\"WEBVIEW_RESPONSE\",\"type\":\"unity_native_callback\"}"}""")
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(FullscreenWebviewActivity::class.java.name, intent.component!!.className)
        val controller = Robolectric.buildActivity(FullscreenWebviewActivity::class.java, intent).setup()
        val created = nextEvent()
        assertEquals("CREATED", created.getString("eventType"))
        assertEquals("w1", created.getString("webviewId"))

        callback.request(bus, "LOADURL", "webview", """{"id":"w1","action":"LOADURL","url":"about:blank#next"}""")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("about:blank#next", shadowOf(controller.get().webview).lastLoadedUrl)

        callback.request(bus, "CLOSE", "webview", """{"id":"w1","action":"CLOSE","metaData":"{}"}""")
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(controller.get().isFinishing)
    }

    private fun create(id: String, type: String) = callback.request(bus, "CREATE", "webview",
        """{"id":"$id","action":"CREATE","url":"about:blank","webviewType":"$type","posX":10,"posY":20,"width":300,"height":200,"webViewConfiguration":{},""" +
            """"metaData":"{\"unityCanvasWidth\":1080,\"unityCanvasHeight\":1920}",""" +
            """"responseCallBack":"{\"name\":\"WEBVIEW_RESPONSE\",\"type\":\"unity_native_callback\"}"}""")

    @Test
    fun windowWebviewIsAddedOverHostContent() {
        // Hosts ask from their own thread; the window is then built on the UI thread.
        kotlin.concurrent.thread { create("win1", "WINDOW") }.join()
        var event = nextEvent()
        while (event.getString("eventType") != "CREATED") event = nextEvent()
        assertEquals("win1", event.getString("webviewId"))
        val content = host.findViewById<android.view.ViewGroup>(android.R.id.content)
        assertTrue((0 until content.childCount).any { content.getChildAt(it) is com.bralanor.pgwebview.custom.CustomWebView })
    }

    @Test
    fun popupWebviewStartsOverlayScreen() {
        create("pop1", "POPUP")
        val intent = shadowOf(host.application).nextStartedActivity ?: shadowOf(host).nextStartedActivity
        assertEquals(com.bralanor.pgwebview.ui.OverlayWebviewActivity::class.java.name, intent.component!!.className)
        Robolectric.buildActivity(com.bralanor.pgwebview.ui.OverlayWebviewActivity::class.java, intent).setup()
        assertEquals("ON_CREATE", nextEvent().getString("eventType"))
    }

    @Test
    fun requestForUnknownWebviewIsDropped() {
        callback.request(bus, "LOADURL", "webview", """{"id":"nope","action":"LOADURL","url":"about:blank"}""")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, callback.replies.size)
    }
}
