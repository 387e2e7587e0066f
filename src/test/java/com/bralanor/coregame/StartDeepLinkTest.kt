package com.bralanor.coregame

import android.Manifest
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import com.bralanor.coregame.common.communication.DFMModuleType
import com.bralanor.coregame.common.communication.DynamicFeatureCommunicator
import com.bralanor.coregame.common.communication.DynamicFeatureManager
import com.bralanor.coregame.common.deeplink.DeepLinkActivity
import com.bralanor.coregame.common.deeplink.repository.DeepLinkRepository
import com.bralanor.coregame.common.deeplink.repository.DeepLinkRouteType
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.deeplink.util.PreferenceManager
import com.bralanor.coregame.common.utility.zk.ZKUtil
import com.bralanor.coregame.rnmodule.util.ConnectionStatusReceiver
import com.bralanor.coregame.unitymodule.AddCashPermissionActivity
import com.bralanor.dynamic_rn.rncore.reverie.rnbridge.RNCommunicationModule
import com.bralanor.dynamic_rn.rncore.ui.RNActivity
import com.bralanor.dynamicrc.unitymodule.comm.bridge.KrakenUnityBridge
import com.bralanor.dynamicrc.unitymodule.comm.interfaces.IUnityCallback
import com.bralanor.dynamicrc.unitymodule.ui.UnityActivity
import com.bralanor.pganalytics.communication.events.AnalyticsEvent
import com.bralanor.pgdownloader.download.DownloadWorker
import com.bralanor.pgdownloader.util.DownloadUtils
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgmodules.initWorkManager
import com.bralanor.pgmodules.runEnqueuedWork
import com.bralanor.pgnotification.PGNotificationManager
import com.bralanor.pgwebview.ui.FullscreenWebviewActivity
import com.google.gson.Gson
import com.sun.net.httpserver.HttpServer
import gameserver.GameServer
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONArray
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
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.LinkedBlockingQueue

/**
 * The start part: the Application and launcher from the manifest, the deep-link pipeline, the
 * complex-event routers, the add-cash permission screen and the connectivity receiver. The hosts
 * are the app's own: the Unity lobby, whose side this test plays through KrakenUnityBridge, and
 * the RN lobby, whose JS side this test plays through the controller the app's bridge module set.
 */
@RunWith(RobolectricTestRunner::class)
class StartDeepLinkTest {
    private val app get() = RuntimeEnvironment.getApplication()

    /** Keeps the analytics events the analytics module receives. */
    class AnalyticsTap {
        val events = CopyOnWriteArrayList<AnalyticsEvent>()

        @Subscribe
        fun onEvent(event: AnalyticsEvent) {
            events.add(event)
        }
    }

    private val analytics = AnalyticsTap()
    private val toUnity = LinkedBlockingQueue<JSONObject>()
    private val defaultHandler = Thread.getDefaultUncaughtExceptionHandler()
    private lateinit var server: GameServer

    @Before
    fun setUp() {
        // As the manifest's androidx.startup provider does on a device (the analytics module's dispatch needs it).
        initWorkManager(app)
        server = GameServer.start()
        // The app's own host setting and its cached config point it at the game-server stand-in.
        PreferenceManager.getInstance().setSetup(server.baseUrl)
        val config = server.zkConfig()
        ZKUtil.setZKData(config, config.toString(), ZKUtil.ZKSource.RC)
        // Each test loads Unity anew in a fresh app: the comm layer is rebuilt on resume.
        KrakenUnityBridge.setModulesReInitialized(false)
        KrakenUnityBridge.setUnityCallback(object : IUnityCallback {
            override fun onExecute(requestCode: Int, responseCode: Int, data: String) {
                toUnity.add(JSONObject(data))
            }
        })
    }

    private fun idle(ms: Long = 600) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** Steps the main looper until [value] gives an answer, for at least 20 s of the looper's clock and of real time. */
    private fun <T : Any> await(value: () -> T?): T {
        val end = System.currentTimeMillis() + 20_000
        var steps = 0
        while (true) {
            value()?.let { return it }
            assertTrue("condition not met in time", steps < 200 || System.currentTimeMillis() < end)
            idle(100)
            steps++
            Thread.sleep(10)
        }
    }

    private fun waitFor(done: () -> Boolean) = await { if (done()) true else null }

    /** The next activity the app asked to start whose class name ends with [name]. */
    private fun nextStarted(name: String): Intent = await {
        generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull { it.component?.className?.endsWith(name) == true }
    }

    private fun info(name: String, type: String = "unity_native_callback") = Gson().toJson(EventInfo(name, type))

    /** The Unity lobby as the app opens it, online. */
    private fun openLobby(): UnityActivity {
        ConnectionStatusReceiver.setNetworkConnected(true)
        NativeUtil.launchUnityActivity(app, Bundle(), Intent.FLAG_ACTIVITY_NEW_TASK)
        return Robolectric.buildActivity(UnityActivity::class.java, nextStarted("UnityActivity")).setup().get()
    }

    /** Unity asks native for [name]; the answer comes back to Unity as [answer]. */
    private fun ask(name: String, payload: String = "{}", answer: String = "${name}Answer") =
        KrakenUnityBridge.requestNative(info(name), payload, info(answer))

    /** The payload of the next message named [name] that reached Unity; others are passed over. */
    private fun nextToUnity(name: String): JSONObject = await {
        generateSequence { toUnity.poll() }.firstOrNull { it.getJSONObject("eventInfo").getString("name") == name }
    }.let { JSONObject(it.getString("payload")) }

    /** The RN lobby as the app opens it. */
    private fun openRnLobby(): RNActivity =
        Robolectric.buildActivity(RNActivity::class.java, DynamicFeatureCommunicator.getRNIntent()).setup().get()
            // RNActivity installs the RN exception handler, which ends the process; the test JVM keeps its own.
            .also { Thread.setDefaultUncaughtExceptionHandler(defaultHandler) }

    /** JS asks native for [name], as RNCommunicationModule.requestNative hands it on. */
    private fun askFromJs(name: String, payload: String = "{}") = RNCommunicationModule.communicationController!!
        .requestNative(info(name, "rn_native_callback"), payload, info("${name}Answer", "rn_native_callback"))

    /** What the app emitted to JS as [event], in order, as the RN stand-in logs each JS call. */
    private fun emittedToJs(event: String): List<String> = ShadowLog.getLogsForTag("ReactContext").map { it.msg }
        .filter { it.startsWith("JS call [RCTDeviceEventEmitter.emit, $event, ") }
        .map { it.removePrefix("JS call [RCTDeviceEventEmitter.emit, $event, ").removeSuffix("]") }

    /** The payload of the answer JS got for its request [name]. */
    private fun jsAnswer(name: String): JSONObject = await {
        emittedToJs("BridgeBroadCast").map { JSONObject(it) }.lastOrNull { it.getJSONObject("eventInfo").getString("name") == "${name}Answer" }
    }.let { JSONObject(it.getString("payload")) }

    /** The keys of the NativeToJSHandler messages the app sent to JS. */
    private fun rnMessageKeys(): List<String> = emittedToJs("NativeToJSHandler").map { JSONObject(it).getString("key") }

    @After
    fun tearDown() {
        server.stop()
        if (EventBus.getDefault().isRegistered(analytics)) EventBus.getDefault().unregister(analytics)
        KrakenApplication.runtimeVars.remove("dynamic_rc_invocation")
        ConnectionStatusReceiver.setNetworkConnected(false)
        DeepLinkRepository.clearDeepLinkData()
        KrakenApplication.activityStack.clear()
        KrakenApplication.setCurrentActivity(null)
        KrakenApplication.addCashPermission = false
        KrakenApplication.addCashPermissionActivity = null
    }

    @Test
    fun appStartSetsRuntimeVarsAndTracksActivities() {
        assertTrue(app is KrakenApplication)
        assertEquals(3, KrakenApplication.runtimeVars["channelId"])
        // The notification handler was built with the RC callback target.
        assertEquals("unity_native_callback", PGNotificationManager.mEventType)
        val controller = Robolectric.buildActivity(AddCashPermissionActivity::class.java).create().start()
        assertTrue(KrakenApplication.activityStack.contains(controller.get()))
        assertFalse(KrakenApplication.appInBackground)
        controller.stop()
        assertTrue(KrakenApplication.appInBackground)
    }

    @Test
    fun linkNoAttributionProcessorTakesIsDiscardedAndTheAppLaunches() {
        val view = Intent(Intent.ACTION_VIEW, Uri.parse("https://www.unknown.example/rc/addcash"))
        val activity = Robolectric.buildActivity(DeepLinkActivity::class.java, view).setup().get()
        assertTrue(activity.isFinishing)
        assertEquals("com.bralanor.onboarding.placeholder.ui.PlaceholderActivity",
            shadowOf(app).nextStartedActivity.component?.className)
        assertNull(DeepLinkRepository.inferredUri)
    }

    /**
     * Opens [url] at the launcher as a VIEW intent: the link passes both stages and is kept while
     * the app starts from the placeholder. The user's sign-in is AppStartTest's; here the lobby
     * opens next and Unity's side says it has loaded.
     */
    private fun openLinkThenLoadTheLobby(url: String, type: DeepLinkRouteType) {
        Robolectric.buildActivity(DeepLinkActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(url))).setup()
        nextStarted("PlaceholderActivity")
        waitFor { DeepLinkRepository.type == type }
        openLobby()
        ask("onLobbyLoaded", "", "na")
    }

    @Test
    fun addCashLinkReachesUnityOnceTheLobbyLoads() {
        openLinkThenLoadTheLobby("https://www.tablegame.example/rc/addcash?campaign_info=c1", DeepLinkRouteType.ADD_CASH)
        val launch = nextToUnity("LaunchAddCash")
        assertEquals("deepLink", JSONObject(launch.getString("result")).getString("source"))
        assertNull(DeepLinkRepository.type)
    }

    @Test
    fun pageLinkOpensItsFullscreenWebviewOnceTheLobbyLoads() {
        openLinkThenLoadTheLobby("https://www.tablegame.example/promos/weekend-offer.html?campaign_info=wk22",
            DeepLinkRouteType.WEB_VIEW_FULL_SCREEN)
        val intent = nextStarted("FullscreenWebviewActivity")
        // A page link takes the lobby's orientation (landscape for this lobby).
        assertEquals("landscape", intent.getStringExtra("orientation"))
        val page = Robolectric.buildActivity(FullscreenWebviewActivity::class.java, intent).setup().get()
        // The page loads from the app's base address, the game-server stand-in.
        val loaded = shadowOf(page.webview).lastLoadedUrl
        assertTrue(loaded, loaded.startsWith(server.baseUrl) && loaded.contains("promos/weekend-offer.html?campaign_info=wk22"))
        assertEquals(intent.getStringExtra("id"), nextToUnity("onWebviewLoaded").getJSONObject("result").getString("webviewId"))
        assertNull(DeepLinkRepository.type)
    }

    @Test
    fun lobbyLinkWithAFlagParamReachesUnity() {
        openLinkThenLoadTheLobby("https://www.tablegame.example/rc/lobby?dl=tourneys&promo&ref=a%26b", DeepLinkRouteType.LOBBY)
        val link = JSONObject(nextToUnity("HandleDeeplink").getString("result"))
        assertEquals("tourneys", link.getString("DEEPLINK_NAME"))
        assertEquals("a&b", JSONObject(link.getString("DATA")).getString("ref"))
    }

    @Test
    fun handleUrlIgnoresHostsThatAreNotTheAppsOwn() {
        KrakenApplication.handleUrl(Uri.parse("https://www.unknown.example/rc/lobby"))
        assertNull(shadowOf(app).nextStartedActivity)
        val controller = Robolectric.buildActivity(AddCashPermissionActivity::class.java).create()
        KrakenApplication.handleUrl(Uri.parse("https://www.unknown.example/rc/lobby"))
        assertNull(shadowOf(controller.get()).nextStartedActivity)
    }

    @Test
    fun handleUrlIgnoresAnotherHostThatNamesTheAppsDomainInItsQuery() {
        KrakenApplication.handleUrl(Uri.parse("https://www.unknown.example/rc/lobby?from=rummycircle.com"))
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun unityRequestsAreAnsweredByTheSharedRouters() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        openLobby()
        val set = """{"requestArray":[{"action":"set","key":"k1","value":"v1"},{"action":"get","key":"k1"}]}"""
        ask("RUNTIMEDATA_EVENT", set, "RUNTIME_RESPONSE")
        val runtime = nextToUnity("RUNTIME_RESPONSE")
        assertTrue(runtime.getBoolean("isSuccess"))
        assertEquals("v1", JSONObject(runtime.getString("result")).getString("k1"))
        assertEquals("v1", KrakenApplication.runtimeVars["k1"])
        ask("RUNTIMEDATA_EVENT", """{"requestArray":[{"action":"drop","key":"k"}]}""", "RUNTIME_RESPONSE")
        assertFalse(nextToUnity("RUNTIME_RESPONSE").getBoolean("isSuccess"))

        ask("checkPermission", """{"permissionName":"STORAGE","originId":1}""", "PERM_CB")
        val permission = JSONObject(nextToUnity("PERM_CB").getString("result"))
        assertEquals("STORAGE", permission.getString("permissionName"))
        assertEquals("GRANTED", permission.getString("status"))

        ask("handleDeeplink", """{"url":"https://www.tablegame.example/rc/lobby","source":"PN"}""")
        assertTrue(nextToUnity("handleDeeplinkAnswer").getBoolean("isSuccess"))
        assertEquals("PN", nextStarted("DeepLinkActivity").getStringExtra("dl_source_of_invocation"))
    }

    @Test
    fun downtimeOpensItsPageOnlyOnce() {
        openLobby()
        ask("DOWNTIME")
        ask("DOWNTIME")
        assertEquals("1234", nextStarted("FullscreenWebviewActivity").getStringExtra("id"))
        // The next page Unity opens is its own: the second DOWNTIME opened none.
        ask("UNITY_CREATE_WEBVIEW", """{"webviewId":"w2","webviewType":"FULLSCREEN","url":"rcspa/kyc","orientation":"portrait"}""")
        assertEquals("w2", nextStarted("FullscreenWebviewActivity").getStringExtra("id"))
    }

    @Test
    fun jsRequestsAreAnsweredByTheSharedRouters() {
        openRnLobby()
        ConnectionStatusReceiver.setNetworkConnected(true)
        askFromJs("CONNECTION_STATUS")
        assertTrue(jsAnswer("CONNECTION_STATUS").getJSONObject("result").getBoolean("isConnected"))

        // The token JS got from the push module is stored where the lobby reads it.
        val token = JSONObject().put("isSuccess", true).put("result", JSONObject().put("fcmToken", "t1").toString())
        askFromJs("FCM_TOKEN", token.toString())
        waitFor { PreferenceManager.getInstance().unitySharedPref.getString("registration_id_2", null) == "t1" }

        // The secondary config is fetched from the app's host.
        val fetched = server.requests.count { it == "mobileapp/config.json" }
        askFromJs("FETCH_SECONDARY_ZK_RC")
        waitFor { server.requests.count { it == "mobileapp/config.json" } > fetched }
    }

    @Test
    fun addCashPermissionScreenResendsItsCheckThroughTheLobby() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        openLobby()
        val extras = Bundle().apply {
            putString("eventInfo", """{"name":"checkPermission","type":"complex"}""")
            putString("payload", """{"permissionName":"FINE_LOCATION","originId":1,"isValidateGeoLocationCaller":true}""")
            putString("callbackInfo", """{"name":"CB","type":"unity_native_callback"}""")
        }
        val intent = Intent(app, AddCashPermissionActivity::class.java).putExtras(extras)
        Robolectric.buildActivity(AddCashPermissionActivity::class.java, intent).setup()
        // Resent as a plain check, not a geo-validation: the permission is granted, so the lobby
        // has the screen go on to add cash (its GPS check is Play services', not on this host).
        val next = nextStarted("AddCashPermissionActivity")
        assertEquals("launchAddCash", next.getStringExtra("action"))
        assertTrue(KrakenApplication.addCashPermission)
    }

    @Test
    fun connectionStatusReceiverReportsChangesToItsListeners() {
        val events = ArrayList<String>()
        ConnectionStatusReceiver.registerConnectivityListener(object : ConnectionStatusReceiver.ConnectivityListener {
            override fun networkConnected() { events.add("connected") }
            override fun networkDisconnected() { events.add("disconnected") }
        })
        // The app registers the receiver once per process (the lobby does); the system's broadcast reaches it.
        ConnectionStatusReceiver.onReceive(app, Intent("android.net.conn.CONNECTIVITY_CHANGE").putExtra("networkInfo", "wifi"))
        idle(100)
        val cm = app.getSystemService(ConnectivityManager::class.java)
        val network = cm.activeNetwork!!
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(cm).setNetworkCapabilities(network, caps)
        // WorkManager may hold a network callback of its own; this one is the receiver's.
        val callback = shadowOf(cm).networkCallbacks.single { it.javaClass.name.startsWith(ConnectionStatusReceiver::class.java.name) }
        callback.onAvailable(network)
        assertTrue(ConnectionStatusReceiver.isConnected())
        callback.onLost(network)
        assertFalse(ConnectionStatusReceiver.isConnected())
        assertEquals(listOf("connected", "disconnected"), events)
    }

    @Test
    fun analyticsInterceptorHandsUnityEventsToTheAnalyticsModule() {
        EventBus.getDefault().register(analytics)
        openLobby()
        val unityEvent = JSONObject().put("event", "click").put("id", "lobby_open")
        KrakenUnityBridge.requestNative(Gson().toJson(EventInfo("ANALYTICS_COMPLEX_EVENT", "unity_native_callback", "unity")),
            JSONObject().put("data", unityEvent.toString()).toString(), info("na"))
        val stored = await { analytics.events.firstOrNull { JSONObject(it.parsedPayload.eventData).optString("id") == "lobby_open" } }
        assertEquals("clickStreamData", stored.eventData.name)
        assertEquals("click", JSONObject(stored.parsedPayload.eventData).getString("event"))
    }

    @Test
    fun downloaderAnalyticsMetadataOverridesTheAppsOwnKeys() {
        EventBus.getDefault().register(analytics)
        openLobby()
        // As the downloader posts its events to the host that built it.
        DownloadUtils.sendAnalyticsEvent("download", "asset_done", JSONObject().put("location", "Pune").put("asset", "lobby.zip"))
        val stored = await { analytics.events.firstOrNull { JSONObject(it.parsedPayload.eventData).optString("id") == "asset_done" } }
        val merged = JSONObject(JSONObject(stored.parsedPayload.eventData).getString("metadata_extra"))
        assertEquals("Pune", merged.getString("location"))
        assertEquals("lobby.zip", merged.getString("asset"))
        assertTrue(merged.has("device_model"))
    }

    @Test
    fun priorityDownloadKeepsTheDownloadedPermissionGifs() {
        val gifs = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
            createContext("/gifs/permissionCamera.gif") { exchange ->
                exchange.sendResponseHeaders(200, 3)
                exchange.responseBody.use { it.write("gif".toByteArray()) }
            }
            start()
        }
        try {
            openRnLobby()
            askFromJs("ADD_ASSETS_TO_DOWNLOAD_QUEUE", JSONArray().put(JSONObject()
                .put("assetsList", JSONArray().put("http://127.0.0.1:${gifs.address.port}/gifs/permissionCamera.gif"))
                .put("priority", 1).put("folderPath", "MecAssetDownloads").put("interrupt", false)).toString())
            runEnqueuedWork(app, DownloadWorker::class.java)
            // The downloaded file's path is kept under the gif's name, in the app's files.
            val saved = await { PreferenceManager.getInstance().gifPaths["permissionCamera.gif"] }
            assertTrue(saved, saved.endsWith("/files/MecAssetDownloads/permissionCamera.gif"))
            assertEquals("gif", File(saved).readText())
        } finally {
            gifs.stop(0)
        }
    }

    @Test
    fun unityModuleInstallsOnlyFromTheConfiguredInvocationPointAndTellsRN() {
        val rn = openRnLobby()
        KrakenApplication.updateRuntimeVar("dynamic_rc_invocation", "1")
        DynamicFeatureManager.installModule("0", rn, DFMModuleType.DYNAMIC_RC)
        assertFalse(DynamicFeatureManager.getDownloadStatusSharedPrefs())
        // Once installed, its libraries load and RN hears that the Unity SO is there.
        DynamicFeatureManager.installModule("1", rn, DFMModuleType.DYNAMIC_RC)
        waitFor { "DOWNLOAD_STATUS_UNITY_SO" in rnMessageKeys() }
        assertTrue(DynamicFeatureManager.getDownloadStatusSharedPrefs())
    }

    @Test
    fun rnModuleInstallTellsUnityTheDownloadIsDone() {
        val lobby = openLobby()
        DynamicFeatureManager.installModule("0", lobby, DFMModuleType.DYNAMIC_RN)
        assertTrue(nextToUnity("DFM_RN_DOWNLOAD").getJSONObject("result").getBoolean("downloaded"))
        assertTrue(DynamicFeatureManager.mecDownloadStatus)
    }

    @Test
    fun destroyingTheLaterOfTwoWebviewsLeavesTheEarlierAsTheWebview() {
        val first = Robolectric.buildActivity(FullscreenWebviewActivity::class.java).setup().get()
        Robolectric.buildActivity(FullscreenWebviewActivity::class.java).setup().destroy()
        assertSame(first, KrakenApplication.webviewActivity)
    }
}
