package com.bralanor.coregame

import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import com.bralanor.coregame.common.communication.DFMModuleType
import com.bralanor.coregame.common.communication.DynamicFeatureManager
import com.bralanor.coregame.common.communication.nativecomm.ComplexLayerCommInterface
import com.bralanor.coregame.common.communication.nativecomm.rncomm.complex.routers.prioritydownloader.PriorityDownloadEventComplexRouter
import com.bralanor.coregame.common.communication.routers.analytics.AnalyticsEventInterceptor
import com.bralanor.coregame.common.communication.routers.downtime.DowntimeComplexEventRouter
import com.bralanor.coregame.common.communication.routers.fcmrouter.FcmTokenComplexEventRouter
import com.bralanor.coregame.common.communication.routers.handledeeplink.HandleDeeplinkComplexEventRouter
import com.bralanor.coregame.common.communication.routers.zk.FetchSecondaryZKEventRouter
import com.bralanor.coregame.common.communication.routers.network.NetworkUtilComplexEventRouter
import com.bralanor.coregame.common.communication.routers.permission.CheckPermissionEventComplexRouter
import com.bralanor.coregame.common.communication.routers.runtimedata.RuntimeDataComplexEvent
import com.bralanor.coregame.common.deeplink.DeepLinkActivity
import com.bralanor.coregame.common.deeplink.repository.DeepLinkRepository
import com.bralanor.coregame.common.deeplink.repository.DeepLinkRouteType
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.deeplink.util.PreferenceManager
import com.bralanor.coregame.common.utility.general.RoutingManager
import com.bralanor.coregame.common.utility.zk.ZKUtil
import com.bralanor.coregame.rnmodule.util.ConnectionStatusReceiver
import com.bralanor.coregame.unitymodule.AddCashPermissionActivity
import com.bralanor.pganalytics.communication.events.AnalyticsEvent
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import com.bralanor.pgeventbus.interfaces.PGModuleInterface
import com.bralanor.pgnotification.PGNotificationManager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.io.File
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The start part: the Application and launcher from the manifest, the deep-link pipeline, the
 * complex-event routers, the add-cash permission screen and the connectivity receiver.
 */
@RunWith(RobolectricTestRunner::class)
class StartDeepLinkTest {
    private val app get() = RuntimeEnvironment.getApplication()

    /** Stands where a host module stands on the bus and keeps what is posted to its type. */
    class Probe(private val type: String) : PGModuleInterface {
        val received = CopyOnWriteArrayList<PGEvent>()
        override fun getType() = type
        override fun convert(pgEvent: PGEvent): PGEvent? {
            received.add(pgEvent)
            return null
        }
        override fun processSyncRequest(pgEvent: PGEvent): PGEvent? = null

        @Subscribe
        fun onEvent(event: Probe) {
        }
    }

    /** A host's complex layer as the routers see it. */
    class Layer : ComplexLayerCommInterface {
        val responses = ArrayList<PGEvent>()
        override fun onRouterResponse(pgEvent: PGEvent, isSyncResponse: Boolean, isComplexLayerData: Boolean) {
            responses.add(pgEvent)
        }
        override fun setConfig(moduleName: String, eventName: String, value: Any?) {}
        override fun loadLazyModules(userId: String, activity: Activity?) {}
    }

    /** Keeps the analytics events the analytics module receives. */
    class AnalyticsTap {
        val events = CopyOnWriteArrayList<AnalyticsEvent>()

        @Subscribe
        fun onEvent(event: AnalyticsEvent) {
            events.add(event)
        }
    }

    private val unity = Probe("DYNAMIC_RC")
    private val rn = Probe("DYNAMIC_RN")
    private val downloader = Probe("downloader")
    private val analytics = AnalyticsTap()

    private fun idle(ms: Long = 600) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** Steps the main looper until [done] holds, for at least 20 s of the looper's clock and of real time. */
    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        var steps = 0
        while (!done()) {
            assertTrue("condition not met in time", steps < 200 || System.currentTimeMillis() < end)
            idle(100)
            steps++
            Thread.sleep(10)
        }
    }

    /** The key of a NativeToJSHandler message the DFM manager sends to RN. */
    private fun rnMessageKey(event: PGEvent): String? = runCatching {
        val payload = JSONObject(JSONObject(event.payloadInfo).getString("payload"))
        JSONObject(payload.getString("message")).getString("key")
    }.getOrNull()

    @After
    fun tearDown() {
        KrakenApplication.eventBus.unregister(unity)
        KrakenApplication.eventBus.unregister(rn)
        KrakenApplication.eventBus.unregister(downloader)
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
    fun plainLaunchGoesToThePlaceholderScreen() {
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        Robolectric.buildActivity(DeepLinkActivity::class.java, launch).setup()
        val next = shadowOf(app).nextStartedActivity
        assertEquals("com.bralanor.onboarding.placeholder.ui.PlaceholderActivity", next.component?.className)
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

    @Test
    fun viewLinkPassesBothStagesIsInferredAndRoutedToItsRouter() {
        KrakenApplication.eventBus.register(unity)
        ConnectionStatusReceiver.setNetworkConnected(true)
        val view = Intent(Intent.ACTION_VIEW, Uri.parse("https://www.tablegame.example/rc/addcash?campaign_info=c1"))
        val activity = Robolectric.buildActivity(DeepLinkActivity::class.java, view).setup().get()
        // The RC processor took the link: with no lobby running the app starts from the placeholder.
        assertEquals("com.bralanor.onboarding.placeholder.ui.PlaceholderActivity",
            shadowOf(app).nextStartedActivity.component?.className)
        // The remote config arrives later and the repository infers the route from it.
        ZKUtil.setDeepLinkConfigData("""{"config":{"rc":{"/rc/addcash":{"type":"ADD_CASH"}}}}""")
        assertEquals(DeepLinkRouteType.ADD_CASH, DeepLinkRepository.type)

        RoutingManager.route(activity)
        val sent = unity.received.single { it.eventData.name == "DFM_EVENT_SEND_MSG_UNITY" }
        assertEquals("LaunchAddCash", JSONObject(sent.payloadInfo).getJSONObject("eventInfo").getString("name"))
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
    fun complexEventRoutersAnswerThroughTheLayer() {
        val layer = Layer()
        val callback = EventInfo("RUNTIME_RESPONSE", "unity_native_callback")
        val set = """{"requestArray":[{"action":"set","key":"k1","value":"v1"},{"action":"get","key":"k1"}]}"""
        RuntimeDataComplexEvent().route(layer, PGEvent(EventInfo("RUNTIMEDATA_EVENT", "complex"), set, callback))
        assertEquals("v1", KrakenApplication.runtimeVars["k1"])
        val runtime = JSONObject(layer.responses.last().payloadInfo)
        assertTrue(runtime.getBoolean("isSuccess"))
        assertEquals("v1", JSONObject(runtime.getString("result")).getString("k1"))

        ConnectionStatusReceiver.setNetworkConnected(true)
        NetworkUtilComplexEventRouter().route(layer, PGEvent(EventInfo("CONNECTION_STATUS", "complex"), "{}", callback))
        assertTrue(JSONObject(layer.responses.last().payloadInfo).getJSONObject("result").getBoolean("isConnected"))

        val host = Robolectric.buildActivity(AddCashPermissionActivity::class.java).create().get()
        KrakenApplication.setCurrentActivity(host)
        HandleDeeplinkComplexEventRouter().route(layer,
            PGEvent(EventInfo("HANDLE_DEEPLINK", "complex"), """{"url":"https://www.tablegame.example/rc/lobby","source":"PN"}""", callback))
        assertTrue(JSONObject(layer.responses.last().payloadInfo).getBoolean("isSuccess"))
        val started = shadowOf(host).nextStartedActivity
        assertEquals(DeepLinkActivity::class.java.name, started.component?.className)
        assertEquals("PN", started.getStringExtra("dl_source_of_invocation"))
    }

    @Test
    fun configRoutersAnswerWithTheRequestsTheyMake() {
        val layer = Layer()
        DowntimeComplexEventRouter().route(layer, PGEvent(EventInfo("DOWNTIME", "complex"), "{}"))
        DowntimeComplexEventRouter().route(layer, PGEvent(EventInfo("DOWNTIME", "complex"), "{}"))
        val downtime = layer.responses.single()
        assertEquals("UNITY_CREATE_WEBVIEW", downtime.eventData.name)
        assertTrue(JSONObject(JSONObject(downtime.payloadInfo).getString("metaData")).getBoolean("down_time"))

        val token = JSONObject().put("isSuccess", true).put("result", JSONObject().put("fcmToken", "t1").toString())
        FcmTokenComplexEventRouter().route(layer, PGEvent(EventInfo("FCM_TOKEN", "complex"), token.toString()))
        val spEvent = layer.responses.last()
        assertEquals("storage", spEvent.eventData.type)
        val first = JSONObject(spEvent.payloadInfo).getJSONArray("requestArray").getJSONObject(0)
        assertEquals("t1", first.getString("defaultvalue"))

        FetchSecondaryZKEventRouter().route(layer, PGEvent(EventInfo("FETCH_SECONDARY_ZK_RC", "complex"), "{}"))
        val fetch = layer.responses.last()
        assertEquals("network", fetch.eventData.type)
        assertEquals("FETCH_SECONDARY_ZK_RESPONSE_RC", fetch.callbackData?.name)
        assertTrue(JSONObject(fetch.payloadInfo).getString("url").contains("mobileapp/config.json"))
    }

    @Test
    fun checkPermissionAnswersGrantedStorage() {
        val layer = Layer()
        CheckPermissionEventComplexRouter().route(app, layer, PGEvent(EventInfo("checkPermission", "complex"),
            """{"permissionName":"STORAGE","originId":1}""", EventInfo("PERM_CB", "unity_native_callback")))
        val answer = layer.responses.last()
        assertEquals("PERM_CB", answer.eventData.name)
        val result = JSONObject(JSONObject(answer.payloadInfo).getString("result"))
        assertEquals("STORAGE", result.getString("permissionName"))
        assertEquals("GRANTED", result.getString("status"))
    }

    @Test
    fun runtimeDataRejectsAnUnknownAction() {
        val layer = Layer()
        RuntimeDataComplexEvent().route(layer, PGEvent(EventInfo("RUNTIMEDATA_EVENT", "complex"),
            """{"requestArray":[{"action":"drop","key":"k"}]}""", EventInfo("R", "unity_native_callback")))
        assertFalse(JSONObject(layer.responses.single().payloadInfo).getBoolean("isSuccess"))
    }

    @Test
    fun addCashPermissionScreenResendsTheRequestAndOpensAddCash() {
        KrakenApplication.eventBus.register(unity)
        val extras = Bundle().apply {
            putString("eventInfo", """{"name":"checkPermission","type":"complex"}""")
            putString("payload", """{"permissionName":"LOCATION"}""")
            putString("callbackInfo", """{"name":"CB","type":"unity_native_callback"}""")
        }
        val intent = Intent(app, AddCashPermissionActivity::class.java).putExtras(extras)
        val controller = Robolectric.buildActivity(AddCashPermissionActivity::class.java, intent).setup()
        waitFor { unity.received.any { it.eventData.name == "DFM_EVENT_REQUEST" } }
        val resent = unity.received.single { it.eventData.name == "DFM_EVENT_REQUEST" }
        assertEquals("checkPermission", JSONObject(resent.payloadInfo).getJSONObject("eventInfo").getString("name"))
        assertFalse(JSONObject(JSONObject(resent.payloadInfo).getString("payload")).getBoolean("isValidateGeoLocationCaller"))

        controller.newIntent(Intent().putExtra("action", "ADDCASH_PERM_ACTIVITY_ACTION_GPS_RESPONSE")
            .putExtra("payload", """{"isSuccess":true}"""))
        val webview = unity.received.last { it.eventData.name == "DFM_EVENT_REQUEST" }
        assertEquals("UNITY_CREATE_WEBVIEW", JSONObject(webview.payloadInfo).getJSONObject("eventInfo").getString("name"))
        assertTrue(controller.get().isFinishing)
        assertFalse(KrakenApplication.addCashPermission)
    }

    @Test
    fun connectionStatusReceiverReportsChangesToItsListeners() {
        val events = ArrayList<String>()
        NativeUtil.registerConnectionReceiver()
        ConnectionStatusReceiver.registerConnectivityListener(object : ConnectionStatusReceiver.ConnectivityListener {
            override fun networkConnected() { events.add("connected") }
            override fun networkDisconnected() { events.add("disconnected") }
        })
        app.sendBroadcast(Intent("android.net.conn.CONNECTIVITY_CHANGE").putExtra("networkInfo", "wifi"))
        idle(100)
        val cm = app.getSystemService(ConnectivityManager::class.java)
        val network = cm.activeNetwork!!
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(cm).setNetworkCapabilities(network, caps)
        val callback = shadowOf(cm).networkCallbacks.single()
        callback.onAvailable(network)
        assertTrue(ConnectionStatusReceiver.isConnected())
        callback.onLost(network)
        assertFalse(ConnectionStatusReceiver.isConnected())
        assertEquals(listOf("connected", "disconnected"), events)
    }

    @Test
    fun analyticsInterceptorHandsHostEventsToTheAnalyticsModule() {
        EventBus.getDefault().register(analytics)
        val unityEvent = JSONObject().put("event", "click").put("id", "lobby_open")
        AnalyticsEventInterceptor().route(Layer(), PGEvent(EventInfo("ANALYTICS_COMPLEX_EVENT", "complex", "unity"),
            JSONObject().put("data", unityEvent.toString()).toString()))
        waitFor { analytics.events.any { JSONObject(it.parsedPayload.eventData).optString("id") == "lobby_open" } }
        val stored = analytics.events.first { JSONObject(it.parsedPayload.eventData).optString("id") == "lobby_open" }
        assertEquals("clickStreamData", stored.eventData.name)
        assertEquals("click", JSONObject(stored.parsedPayload.eventData).getString("event"))
    }

    @Test
    fun downloaderAnalyticsMetadataOverridesTheAppsOwnKeys() {
        EventBus.getDefault().register(analytics)
        val metadata = JSONObject().put("location", "Pune").put("asset", "lobby.zip")
        AnalyticsEventInterceptor().route(Layer(), PGEvent(EventInfo("ANALYTICS_COMPLEX_EVENT", "complex", "downloader"),
            JSONObject().put("event", "download").put("id", "asset_done").put("metadata", metadata.toString()).toString()))
        waitFor { analytics.events.any { JSONObject(it.parsedPayload.eventData).optString("id") == "asset_done" } }
        val stored = analytics.events.first { JSONObject(it.parsedPayload.eventData).optString("id") == "asset_done" }
        val merged = JSONObject(JSONObject(stored.parsedPayload.eventData).getString("metadata_extra"))
        assertEquals("Pune", merged.getString("location"))
        assertEquals("lobby.zip", merged.getString("asset"))
        assertTrue(merged.has("device_model"))
    }

    @Test
    fun priorityDownloadRouterQueuesAssetsAndKeepsDownloadedPermissionGifs() {
        KrakenApplication.eventBus.register(downloader)
        val folder = File(app.filesDir, "MecAssetDownloads")
        val request = JSONArray().put(JSONObject().put("assetsList", JSONArray().put("http://127.0.0.1:9/gifs/permissionCamera.gif"))
            .put("priority", 1).put("folderPath", folder.path).put("interrupt", false))
        PriorityDownloadEventComplexRouter().route(Layer(), PGEvent(EventInfo("ADD_ASSETS_TO_DOWNLOAD_QUEUE", "complex"), request.toString()))
        waitFor { downloader.received.any { it.payloadInfo.contains("permissionCamera.gif") } }
        val download = downloader.received.single { it.payloadInfo.contains("permissionCamera.gif") }
        assertEquals("download", download.eventData.name)
        val asset = JSONObject(download.payloadInfo).getJSONArray("requestArray").getJSONObject(0)
        assertEquals(File(folder, "permissionCamera.gif").path, asset.getString("fileDest"))

        // The downloader stores the file and answers the callback the request named.
        val saved = File(asset.getString("fileDest")).apply { parentFile!!.mkdirs(); writeText("gif") }
        val result = JSONObject().put("status", "SUCCEEDED").put("workerResult",
            JSONArray().put(JSONObject().put("name", "permissionCamera.gif").put("downloadPath", saved.path)).toString())
        KrakenApplication.eventBus.postEvent(PGEvent(download.callbackData!!, JSONObject().put("isSuccess", true).put("result", result).toString()))
        waitFor { PreferenceManager.getInstance().gifPaths["permissionCamera.gif"] == saved.path }
    }

    @Test
    fun dynamicFeatureManagerInstallsTheUnityAndRNModules() {
        KrakenApplication.eventBus.register(unity)
        KrakenApplication.eventBus.register(rn)
        val host = Robolectric.buildActivity(AddCashPermissionActivity::class.java).create().get()
        // The Unity module: once installed, its libraries load and RN hears that the Unity SO is there.
        DynamicFeatureManager.installModule("0", host, DFMModuleType.DYNAMIC_RC)
        waitFor { rn.received.any { rnMessageKey(it) == "DOWNLOAD_STATUS_UNITY_SO" } }
        assertTrue(DynamicFeatureManager.getDownloadStatusSharedPrefs())

        // The RN module: once installed, Unity is told the download is done.
        DynamicFeatureManager.installModule("0", host, DFMModuleType.DYNAMIC_RN)
        waitFor { DynamicFeatureManager.mecDownloadStatus }
        val sent = unity.received.single { it.eventData.name == "DFM_EVENT_SEND_MSG_UNITY" &&
            JSONObject(it.payloadInfo).getJSONObject("eventInfo").getString("name") == "DFM_RN_DOWNLOAD" }
        assertTrue(JSONObject(JSONObject(sent.payloadInfo).getString("payload")).getJSONObject("result").getBoolean("downloaded"))
    }

    @Test
    fun unityModuleInstallsOnlyFromTheConfiguredInvocationPoint() {
        KrakenApplication.eventBus.register(rn)
        val host = Robolectric.buildActivity(AddCashPermissionActivity::class.java).create().get()
        KrakenApplication.updateRuntimeVar("dynamic_rc_invocation", "1")
        DynamicFeatureManager.installModule("0", host, DFMModuleType.DYNAMIC_RC)
        assertTrue(rn.received.isEmpty())
        DynamicFeatureManager.installModule("1", host, DFMModuleType.DYNAMIC_RC)
        waitFor { rn.received.any { rnMessageKey(it) == "DOWNLOAD_STATUS_UNITY_SO" } }
    }
}
