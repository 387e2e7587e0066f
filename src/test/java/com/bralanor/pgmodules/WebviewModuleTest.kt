/*
 * Robolectric tests of WebviewRequestEventHandler, driven by bus requests that carry an `id` and
 * an `action`. A plain host activity is where the module starts screens, adds window views and
 * shows fragments. Answers are events whose `result` string parses to an object with `eventType`,
 * `webviewId` and sometimes `extraPayload`. Much of the work is posted to the main looper, so
 * tests idle the shadow looper or use `waitFor`, which steps looper time and real time together.
 * The last test takes this class's modules off the bus and lets the app's own lobby and page
 * bridge run, catching what reaches the Unity callback.
 */
package com.bralanor.pgmodules

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.FrameLayout
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.deeplink.util.PreferenceManager
import com.bralanor.coregame.common.utility.zk.ZKUtil
import com.bralanor.coregame.rnmodule.util.ConnectionStatusReceiver
import com.bralanor.dynamicrc.unitymodule.comm.bridge.KrakenUnityBridge
import com.bralanor.dynamicrc.unitymodule.comm.interfaces.IUnityCallback
import com.bralanor.dynamicrc.unitymodule.ui.UnityActivity
import com.bralanor.dynamicrc.unitymodule.webview.handler.JsInterfaceHandler
import com.bralanor.pgeventbus.PGEventBus
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgwebview.R
import com.bralanor.pgwebview.communication.WebviewRequestEventHandler
import com.bralanor.pgwebview.custom.CustomWebView
import com.bralanor.pgwebview.custom.PGWebView
import com.bralanor.pgwebview.ui.FullscreenWebviewActivity
import com.bralanor.pgwebview.ui.OverlayMinMaxFragment
import com.bralanor.pgwebview.ui.OverlayWebviewActivity
import com.bralanor.pgwebview.webviewHost.PloWebviewHost
import com.google.gson.Gson
import gameserver.GameServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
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
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class WebviewModuleTest {
    private val bus = PGEventBus()
    private val callback = CallbackModule()
    private lateinit var host: Activity
    /**
     * Kept so that the lobby test can take this module off the bus.
     */
    private lateinit var webviewModule: WebviewRequestEventHandler

    @Before
    fun setUp() {
        // `setup()` takes the activity through create, start and resume, so it can start
        // activities and hold views.
        host = Robolectric.buildActivity(Activity::class.java).setup().get()
        bus.register(callback)
        webviewModule = WebviewRequestEventHandler(host, bus)
    }

    @After
    fun tearDown() = bus.unregisterAllModules()

    private fun nextEvent(): JSONObject {
        // Runs the work already posted to the main thread first, so the answer it produces is
        // queued before `next()` reads it.
        shadowOf(Looper.getMainLooper()).idle()
        return JSONObject(callback.next().getString("result"))
    }

    @Test
    fun fullscreenWebviewIsCreatedLoadedAndClosed() {
        // `metaData` and `responseCallBack` are JSON strings inside the JSON, hence the escaped
        // quotes.
        callback.request(bus, "CREATE", "webview",
            """{"id":"w1","action":"CREATE","url":"about:blank","webviewType":"FULLSCREEN","metaData":"{}",""" +
                """"responseCallBack":"{\"name\":\"WEBVIEW_RESPONSE\",\"type\":\"unity_native_callback\"}"}""")
        // For FULLSCREEN the module starts an activity from the host. CREATED comes only after the
        // test builds that activity from the intent.
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(FullscreenWebviewActivity::class.java.name, intent.component!!.className)
        val controller = Robolectric.buildActivity(FullscreenWebviewActivity::class.java, intent).setup()
        val created = nextEvent()
        assertEquals("CREATED", created.getString("eventType"))
        assertEquals("w1", created.getString("webviewId"))

        callback.request(bus, "LOADURL", "webview", """{"id":"w1","action":"LOADURL","url":"about:blank#next"}""")
        shadowOf(Looper.getMainLooper()).idle()
        // LOADURL with the same id reaches the live activity's webview once the posted load has
        // run.
        assertEquals("about:blank#next", shadowOf(controller.get().webview).lastLoadedUrl)

        callback.request(bus, "CLOSE", "webview", """{"id":"w1","action":"CLOSE","metaData":"{}"}""")
        shadowOf(Looper.getMainLooper()).idle()
        // CLOSE finishes the fullscreen activity.
        assertTrue(controller.get().isFinishing)
    }

    /**
     * `JSONObject.put` with a null value leaves the key out. So `meta = null` sends no `metaData`,
     * and `config = null` sends no `webViewConfiguration`. `metaData` goes as a string, the
     * configuration as an object, and the frame is 10,20 at 300x200.
     */
    private fun create(
        id: String,
        type: String,
        meta: JSONObject? = JSONObject().put("unityCanvasWidth", 1080).put("unityCanvasHeight", 1920),
        config: JSONObject? = JSONObject(),
    ) = callback.request(bus, "CREATE", "webview", JSONObject().put("id", id).put("action", "CREATE").put("url", "about:blank")
        .put("webviewType", type).put("posX", 10).put("posY", 20).put("width", 300).put("height", 200)
        .put("orientation", "portrait").put("webViewConfiguration", config).put("metaData", meta?.toString())
        .put("responseCallBack", """{"name":"WEBVIEW_RESPONSE","type":"unity_native_callback"}""").toString())

    /** A request as WebviewOperation builds it: id, action and the fields of that action. */
    private fun send(action: String, id: String, vararg fields: Pair<String, Any>) =
        callback.request(bus, action, "webview", JSONObject(mapOf("id" to id, "action" to action, *fields)).toString())

    /** Steps the main looper 10 ms at a time until [found] gives a value: at least 200 steps and 20 s. */
    private fun <T : Any> waitFor(found: () -> T?): T {
        val deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(20)
        var steps = 0
        // Each step moves looper time on by 10 ms, so 200 steps are 2 s of looper time. The sleep
        // gives background threads real time as well.
        while (steps++ < 200 || System.nanoTime() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            found()?.let { return it }
            Thread.sleep(5)
        }
        throw AssertionError("condition not met")
    }

    /** The caller's next answer of [type]; answers of other types before it are skipped. */
    private fun awaitEvent(type: String): JSONObject = waitFor {
        // Each poll drains what is queued and stops at the first null. If nothing matches,
        // `waitFor` steps the looper and drains again.
        generateSequence { callback.replies.poll() }.map { JSONObject(JSONObject(it.payloadInfo).getString("result")) }
            .firstOrNull { it.getString("eventType") == type }
    }

    @Test
    fun windowWebviewIsAddedAndServesRequests() {
        // Hosts ask from their own thread; the window is then built on the UI thread.
        kotlin.concurrent.thread { create("win1", "WINDOW") }.join()
        assertEquals("win1", awaitEvent("CREATED").getString("webviewId"))
        val content = host.findViewById<ViewGroup>(android.R.id.content)
        // The window webview is added as a CustomWebView child of the host's content view;
        // `single()` fails if there is none or more than one.
        val view = (0 until content.childCount).map { content.getChildAt(it) }.filterIsInstance<CustomWebView>().single()
        // Drops the answers from creation, so the events awaited below come from the requests that
        // follow.
        callback.replies.clear()

        send("EXECUTESCRIPT", "win1", "script" to "window.score = 5")
        send("SETVISIBILITY", "win1", "visibility" to true)
        // The script runs on the main thread after the request, and `lastEvaluatedJavascript`
        // stays null until then.
        assertEquals("window.score = 5", waitFor { shadowOf(view).lastEvaluatedJavascript })
        assertEquals(View.VISIBLE, view.visibility)

        send("SETPOSITION", "win1", "posX" to 40, "posY" to 50, "width" to 320, "height" to 240)
        // SETPOSITION answers SETCONTENTSIZEFINISH, whose `maxWidth` equals the width of 320 that
        // was sent.
        assertEquals(320, awaitEvent("SETCONTENTSIZEFINISH").getJSONObject("extraPayload").getInt("maxWidth"))
        send("ANIMATEDMOVE", "win1", "posX" to 60, "posY" to 70, "duration" to 0.1, "height" to 240)
        awaitEvent("ANIMATIONFINISHED")
        // Once the move has finished, the left margin is the requested `posX` of 60.
        assertEquals(60, (view.layoutParams as FrameLayout.LayoutParams).leftMargin)
        send("ANIMATEDSCALE", "win1", "fromScale" to 1.0, "toScale" to 0.5, "duration" to 0.1)
        awaitEvent("ANIMATIONFINISHED")

        // The page asks to navigate to the scheme the caller set; the message goes back to it.
        send("SETJAVASCRIPTINTERFACESCHEMA", "win1", "schema" to "unity")
        val request = linkRequest("unity:closeWindow")
        // A true result keeps the link out of the page. The URL goes back as the `message` of a
        // RESPONSE_FOR_UNITY event.
        assertTrue(shadowOf(view).webViewClient.shouldOverrideUrlLoading(view, request))
        assertEquals("unity:closeWindow", awaitEvent("RESPONSE_FOR_UNITY").getJSONObject("extraPayload").getString("message"))
    }

    @Test
    fun windowWebviewIsCreatedWithoutAConfiguration() {
        // The configuration is optional: WebviewOperation leaves it out when it has none.
        kotlin.concurrent.thread { create("win2", "WINDOW", config = null) }.join()
        assertEquals("win2", awaitEvent("CREATED").getString("webviewId"))
    }

    /** A link the page's user follows in the main frame. */
    private fun linkRequest(url: String) = object : WebResourceRequest {
        // Only these six members are needed to hand a link to `shouldOverrideUrlLoading`.
        override fun getUrl() = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = true
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    @Test
    fun telLinkInWindowPageOpensDialer() {
        kotlin.concurrent.thread { create("win2", "WINDOW") }.join()
        awaitEvent("CREATED")
        val content = host.findViewById<ViewGroup>(android.R.id.content)
        val view = (0 until content.childCount).map { content.getChildAt(it) }.filterIsInstance<CustomWebView>().single()
        val request = linkRequest("tel:18001234567")
        // The link is handed to the dialer and kept out of the page.
        assertTrue(shadowOf(view).webViewClient.shouldOverrideUrlLoading(view, request))
        // The module starts the dialer from the host with ACTION_VIEW and the `tel:` URI
        // unchanged.
        val dial = shadowOf(host).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, dial.action)
        assertEquals("tel:18001234567", dial.dataString)
    }

    @Test
    fun minMaxPopupIsMinimizedMaximizedAndClosed() {
        // As MinMaxWebviewUtility sends it: CREATE without metaData.
        create("mm1", "MIN_MAX_POPUP", meta = null)
        awaitEvent("CREATED")
        // A MIN_MAX_POPUP is shown as an OverlayMinMaxFragment in the host's platform fragment
        // manager, found by its tag.
        val fragment = host.fragmentManager.findFragmentByTag("OverlayMinMaxFragment") as OverlayMinMaxFragment
        val webView = fragment.view!!.findViewById<PGWebView>(R.id.webview)
        assertEquals("about:blank", shadowOf(webView).lastLoadedUrl)

        send("MINIMIZE", "mm1")
        awaitEvent("MINIMIZED")
        // MINIMIZE hides the fragment's dialog, and MAXIMIZE shows it again.
        assertFalse(fragment.dialog.isShowing)
        send("MAXIMIZE", "mm1")
        awaitEvent("MAXIMIZED")
        assertTrue(fragment.dialog.isShowing)
        send("CLOSE", "mm1", "metaData" to "{}")
        awaitEvent("CLOSED")
        // The fragment can be removed after CLOSED arrives, so this polls until the tag finds
        // nothing. `takeIf` is non-null only then.
        waitFor { true.takeIf { host.fragmentManager.findFragmentByTag("OverlayMinMaxFragment") == null } }
    }

    @Test
    fun offScreenPopupPreloadsInjectsHtmlThenStartsOverlay() {
        // As OverlayWebviewUtility sends a PLO overlay: offScreenLoad with the HTML to inject.
        create("plo1", "POPUP", JSONObject().put("isPLOWebview", true).put("offScreenLoad", true)
            .put("ploHtmlContent", "<div class=\"plo\">Offer</div>"))
        // With `offScreenLoad`, the webview is held in `PloWebviewHost.webView` and loads the URL
        // before any screen starts.
        val view = waitFor { PloWebviewHost.webView?.takeIf { shadowOf(it).lastLoadedUrl == "about:blank" } }
        assertNull(shadowOf(host).nextStartedActivity)

        // The test calls `onPageFinished` itself. That leads to LOADED and then to the script that
        // injects the HTML.
        shadowOf(view).webViewClient.onPageFinished(view, "about:blank")
        awaitEvent("LOADED")
        val script = waitFor { shadowOf(view).lastEvaluatedJavascript }
        // The HTML is appended with `insertAdjacentHTML('beforeend', …)`, its quotes escaped with
        // backslashes. The script is the assertion's message, so a failure shows it.
        assertTrue(script, script.contains("""insertAdjacentHTML('beforeend','<div class=\"plo\">Offer</div>')"""))
        // Answering the script's callback with "null" completes the injection. Only after that is
        // the overlay activity started.
        shadowOf(view).lastEvaluatedJavascriptCallback.onReceiveValue("null")

        val intent = waitFor { shadowOf(host).nextStartedActivity }
        assertEquals(OverlayWebviewActivity::class.java.name, intent.component!!.className)
        val overlay = Robolectric.buildActivity(OverlayWebviewActivity::class.java, intent).setup().get()
        // The overlay shows the same preloaded webview instance.
        assertSame(view, overlay.webview)
    }

    @Test
    fun popupWebviewStartsOverlayScreen() {
        create("pop1", "POPUP")
        // Either context may have started the overlay, so both are checked.
        val intent = shadowOf(host.application).nextStartedActivity ?: shadowOf(host).nextStartedActivity
        assertEquals(OverlayWebviewActivity::class.java.name, intent.component!!.className)
        Robolectric.buildActivity(OverlayWebviewActivity::class.java, intent).setup()
        // The overlay's creation is answered with ON_CREATE.
        assertEquals("ON_CREATE", nextEvent().getString("eventType"))
    }

    @Test
    fun requestForUnknownWebviewIsDropped() {
        // No webview has the id "nope", so no answer comes.
        send("LOADURL", "nope", "url" to "about:blank")
        shadowOf(Looper.getMainLooper()).idle()
        create("w2", "FULLSCREEN")
        // CREATED for a FULLSCREEN webview needs its activity built.
        Robolectric.buildActivity(FullscreenWebviewActivity::class.java, shadowOf(host).nextStartedActivity).setup()
        // The caller's first answer is the next webview's: the request for the unknown id got none.
        assertEquals("w2", nextEvent().getString("webviewId"))
    }

    /** What reaches Unity through the bridge's callback. */
    private val toUnity = LinkedBlockingQueue<JSONObject>()

    /**
     * Serialized with Gson into the event-info JSON string that `requestNative` takes.
     */
    private fun info(name: String) = Gson().toJson(EventInfo(name, "unity_native_callback"))

    private fun nextToUnity(name: String): JSONObject = waitFor {
        // Each message to Unity names its event in `eventInfo.name`. Messages before the named one
        // are dropped.
        generateSequence { toUnity.poll() }.firstOrNull { it.getJSONObject("eventInfo").getString("name") == name }
    }

    private fun nextStarted(cls: Class<*>): Intent = waitFor {
        // The lobby is launched from the application with FLAG_ACTIVITY_NEW_TASK, so intents are
        // read from the application's shadow, skipping those of other classes.
        generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }.firstOrNull { it.component?.className == cls.name }
    }

    /** The "Android" object a page of [webView] calls. */
    private fun pageBridge(webView: WebView) = shadowOf(webView).getJavascriptInterface("Android") as JsInterfaceHandler

    @Test
    @Config(application = KrakenApplication::class)
    fun lobbyWebviewPagesMessageUnityThroughTheAppsJsInterface() {
        // The lobby's own modules stand on the bus here, in place of this class's caller and webview module.
        bus.unregister(callback)
        // Takes off the handler built in `setUp`, so the lobby's modules answer alone.
        webviewModule.unregisterModule()
        KrakenUnityBridge.setModulesReInitialized(false)
        // Stopped in `finally`, so a failing assertion still stops the server.
        val server = GameServer.start()
        try {
            // Page URLs such as "promos/weekend-offer.html" are loaded against this base URL, as
            // the check on the fullscreen page shows.
            PreferenceManager.getInstance().setSetup(server.baseUrl)
            val config = server.zkConfig()
            ZKUtil.setZKData(config, config.toString(), ZKUtil.ZKSource.RC)
            ConnectionStatusReceiver.setNetworkConnected(true)
            // Every message the bridge hands to Unity is parsed and queued for `nextToUnity`.
            KrakenUnityBridge.setUnityCallback(object : IUnityCallback {
                override fun onExecute(requestCode: Int, responseCode: Int, data: String) {
                    toUnity.add(JSONObject(data))
                }
            })
            NativeUtil.launchUnityActivity(RuntimeEnvironment.getApplication(), Bundle(), Intent.FLAG_ACTIVITY_NEW_TASK)
            // Built from the launch intent found above, so the lobby's modules are on the bus
            // before any webview request.
            val lobby = Robolectric.buildActivity(UnityActivity::class.java, nextStarted(UnityActivity::class.java)).setup().get()
            // Sends UNITY_CREATE_WEBVIEW with the webview id, type and relative URL; "na" names
            // the response event.
            fun createFromUnity(id: String, type: String) = KrakenUnityBridge.requestNative(info("UNITY_CREATE_WEBVIEW"),
                JSONObject().put("webviewId", id).put("webviewType", type).put("url", "promos/weekend-offer.html").toString(), info("na"))

            // A min-max popup's page asks to close the overlay (mid 25).
            createFromUnity("mm2", "MIN_MAX")
            val popup = waitFor { lobby.fragmentManager.findFragmentByTag("OverlayMinMaxFragment") as OverlayMinMaxFragment? }
            pageBridge(popup.view!!.findViewById(R.id.webview)).sendMessage(25, "")
            // The payload is a JSON string whose `isSuccess` reports that the overlay closed.
            assertTrue(JSONObject(nextToUnity("onOverlayClosed").getString("payload")).getBoolean("isSuccess"))

            // A fullscreen page tells the lobby the cash balance changed (mid 21).
            createFromUnity("fs1", "FULLSCREEN")
            val page = Robolectric.buildActivity(FullscreenWebviewActivity::class.java, nextStarted(FullscreenWebviewActivity::class.java)).setup().get()
            // `startsWith` leaves room for anything added after the path.
            assertTrue(shadowOf(page.webview).lastLoadedUrl.startsWith(server.baseUrl + "promos/weekend-offer.html"))
            pageBridge(page.webview).sendMessage(21, "")
            assertTrue(JSONObject(nextToUnity("onAddCashSuccess").getString("payload")).getBoolean("isSuccess"))
        } finally {
            // Runs whether or not the test body completed.
            server.stop()
        }
    }
}
