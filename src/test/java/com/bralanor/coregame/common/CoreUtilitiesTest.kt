package com.bralanor.coregame.common

import android.app.Activity
import android.app.NotificationManager
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.pm.ProviderInfo
import android.database.Cursor
import android.database.MatrixCursor
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.startup.InitializationProvider
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.R
import com.bralanor.coregame.common.communication.nativecomm.NativeCommunicationInterface
import com.bralanor.coregame.common.assetdelivery.AssetDeliveryManager
import com.bralanor.coregame.common.deeplink.repository.DeepLinkRepository
import com.bralanor.coregame.common.dynamicasset.DynamicAssetUtility
import com.bralanor.coregame.common.deeplink.repository.DeepLinkRouteType
import com.bralanor.coregame.common.deeplink.util.PreferenceManager
import com.bralanor.coregame.common.utility.general.RoutingManager
import com.bralanor.coregame.common.notification.LocalNotificationManager
import com.bralanor.coregame.common.pip.PiPBIEventTracker
import com.bralanor.coregame.common.pip.PiPCallback
import com.bralanor.coregame.common.pip.PiPManager
import com.bralanor.coregame.common.receiver.TrackNotification
import com.bralanor.coregame.common.splashscreen.SplashScreenModule
import com.bralanor.coregame.common.upgrade.InAppUpdate
import com.bralanor.coregame.common.splashscreen.SplashScreenReactPackage
import com.bralanor.coregame.common.utility.ApkInstaller
import com.bralanor.coregame.common.utility.appreview.AppReviewListener
import com.bralanor.coregame.common.utility.appreview.InAppReviewUtility
import com.bralanor.coregame.common.utility.native_.UrlUtility
import com.bralanor.coregame.common.utility.notification.NotificationUtils
import com.bralanor.coregame.common.utility.permission.PermissionUtility
import com.bralanor.coregame.common.utility.permission.models.RationalPermissionEvent
import com.bralanor.coregame.common.utility.rxbus.KrakenRxBus
import com.bralanor.coregame.common.utility.zk.NativeZKConfig
import com.bralanor.coregame.common.communication.nativecomm.ComplexLayerCommInterface
import com.bralanor.coregame.common.communication.nativecomm.ModuleFactory
import com.bralanor.coregame.common.sharedlogin.controller.SharedLoginController
import com.bralanor.coregame.common.utility.eds.EdsMessageHandler
import com.bralanor.dynamic_rn.communications.NativeRNCommController
import com.bralanor.dynamicrc.unitymodule.comm.unitycomm.complex.routers.assets.RCAssetDownloadEventComplexRouter
import com.bralanor.dynamicrc.unitymodule.comm.unitycomm.complex.routers.eds.EdsComplexEventRouter
import com.bralanor.nativenotifierClient.util.NotifierAddObject
import com.bralanor.pgmodules.LoopbackWebSocketServer
import com.bralanor.pgdownloader.download.DownloadWorker
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import com.bralanor.pgmodules.initWorkManager
import com.google.gson.Gson
import com.facebook.react.bridge.ReactApplicationContext
import com.sun.net.httpserver.HttpServer
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.lang.reflect.Modifier
import java.net.InetAddress
import java.net.InetSocketAddress
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/**
 * The core utilities' jobs, each started the way the app starts it, with KrakenApplication booted
 * from the manifest.
 */
@RunWith(RobolectricTestRunner::class)
class CoreUtilitiesTest {
    private val app: KrakenApplication = RuntimeEnvironment.getApplication() as KrakenApplication
    private val analyticsPosts = CopyOnWriteArrayList<String>()
    private lateinit var server: HttpServer

    @Before
    fun setUp() {
        // Analytics go to a server on this machine only.
        server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
            createContext("/trackdata") { exchange ->
                analyticsPosts += exchange.requestBody.readBytes().toString(Charsets.UTF_8)
                exchange.sendResponseHeaders(200, 2)
                exchange.responseBody.use { it.write("{}".toByteArray()) }
            }
            start()
        }
        UrlUtility.newAnalyticsUrl = "http://127.0.0.1:${server.address.port}/trackdata"
    }

    @After
    fun tearDown() {
        server.stop(0)
        // The next test's host is built for its own application, as in a new process.
        rnHost?.let { host ->
            host.unregisterAllModules()
            NativeRNCommController::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
            ModuleFactory::class.java.declaredFields.filter { Modifier.isStatic(it.modifiers) && !Modifier.isFinal(it.modifiers) && !it.type.isPrimitive }
                .forEach { it.isAccessible = true; it.set(null, null) }
        }
        // The next test's application gets its own preferences and WorkManager, as in a new process.
        PreferenceManager::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
        for (name in listOf("sDefaultInstance", "sDelegatedInstance")) {
            Class.forName("androidx.work.impl.WorkManagerImpl").getDeclaredField(name).apply { isAccessible = true }.set(null, null)
        }
    }

    /** The React Native host's controller (as RNActivity makes it), with the JS side recorded. */
    private var rnHost: NativeRNCommController? = null
    private val toJs = CopyOnWriteArrayList<PGEvent>()

    private fun startRnHost(): NativeRNCommController {
        val bridge = object : NativeCommunicationInterface.Bridge {
            override fun onCallbackFromNative(pgEvent: PGEvent) {
                toJs += pgEvent
            }
        }
        return NativeRNCommController.getInstance(bridge, app, CommonConfig()).also { rnHost = it }
    }

    /** A host's complex layer as the routers see it. */
    class Layer : ComplexLayerCommInterface {
        val responses = CopyOnWriteArrayList<PGEvent>()
        override fun onRouterResponse(pgEvent: PGEvent, isSyncResponse: Boolean, isComplexLayerData: Boolean) {
            responses += pgEvent
        }
        override fun setConfig(moduleName: String, eventName: String, value: Any?) {}
        override fun loadLazyModules(userId: String, activity: Activity?) {}
    }

    /** Serves [body] at [path] on this machine's loopback. */
    private fun serve(path: String, body: ByteArray): HttpServer =
        HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
            createContext(path) { exchange ->
                exchange.sendResponseHeaders(200, body.size.toLong())
                exchange.responseBody.use { it.write(body) }
            }
            start()
        }

    /**
     * Starts the downloader's queued work as the scheduler does once its network constraint is met
     * (Robolectric reports no connected network), until [done].
     */
    private fun runDownloadsUntil(done: () -> Boolean): Boolean = settleUntil {
        val workManager = WorkManager.getInstance(app) as WorkManagerImpl
        workManager.getWorkInfosByTag(DownloadWorker::class.java.name).get()
            .filter { it.state == WorkInfo.State.ENQUEUED }
            .forEach { workManager.processor.startWork(it.id.toString()) }
        done()
    }

    /**
     * Runs the main looper (and lets background threads run) until [done], or until both [seconds]
     * of looper time and [seconds] of real time have passed, however slow the machine is.
     */
    private fun settleUntil(seconds: Long = 20, done: () -> Boolean): Boolean {
        val deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(seconds)
        var steps = 0
        while (steps < seconds * 10 || System.nanoTime() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            steps++
            if (done()) return true
            Thread.sleep(50)
        }
        return done()
    }

    /** An AppCompat screen of the app's theme, resumed, as the dialogs' host. */
    private fun hostActivity(): AppCompatActivity =
        Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    @Test
    fun notificationBroadcastIsPostedToTheAnalyticsUrl() {

        val intent = Intent(app, TrackNotification::class.java)
            .setAction("com.bralanor.notificationmodule.SHOWN")
            .putExtra("NOTIFICATION_ID", 10101010)
            .putExtra("EVENT_TYPE", "shown")
            .putExtra("NOTIFICATION_ANALYTICS_METADATA",
                NotificationUtils.getPushNotificationMetaDataForDL("", "", "GT", "10101010", 0, 0, 0, "11", "extra_time", "30000"))
        // Delivered to the manifest receiver as Android does (Robolectric here registers no
        // manifest receivers).
        TrackNotification().onReceive(app, intent)

        assertTrue("no POST reached the analytics URL", settleUntil { analyticsPosts.isNotEmpty() })
        val events = JSONObject(analyticsPosts.first()).getJSONArray("batchEvents")
        assertEquals(1, events.length())
        assertTrue(events.getJSONObject(0).toString().contains("pushNotification_shown"))
    }

    @Test
    fun trackNotificationIgnoresBroadcastsWithoutNotificationId() {
        TrackNotification().onReceive(app, Intent(app, TrackNotification::class.java).putExtra("EVENT_TYPE", "shown"))
        settleUntil(2) { false }
        assertTrue(analyticsPosts.isEmpty())
    }

    @Test
    fun timerNotificationIsShownAndThenRetractedByItsWorker() {
        // Android sets the process name that WorkManager compares with the default process.
        app.applicationInfo.processName = app.packageName
        // Android creates the app's InitializationProvider (which starts WorkManager) before the
        // Application; Robolectric creates providers only when first resolved.
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.bralanor.rummycircle.rummy.androidx-startup")
        val config = NotificationUtils.getNotificationConfig("extra_time", "Your turn", "Play your move")
        LocalNotificationManager.scheduleNotificationWithTimer(
            config, System.currentTimeMillis() + 2_000, 11L, 22, "extra_time", true)

        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val notification = shadowOf(manager).getNotification(10101010)
        assertNotNull(notification)
        assertEquals("extra_time_timer_channel", notification.channelId)
        assertTrue(PreferenceManager.getInstance().getLocalNotificationStatus())
        assertTrue(shadowOf(app).broadcastIntents.any { it.action == "com.bralanor.notificationmodule.SHOWN" })

        // The retract work of the unique chain runs once the timer is over.
        val workManager = WorkManager.getInstance(app)
        val retracted = settleUntil {
            workManager.getWorkInfosForUniqueWork("20202020").get().let { infos ->
                infos.isNotEmpty() && infos.all { it.state == WorkInfo.State.SUCCEEDED }
            }
        }
        assertTrue("retract work did not finish", retracted)
        assertFalse(PreferenceManager.getInstance().getLocalNotificationStatus())
        assertEquals(1, shadowOf(app).broadcastIntents.count { it.action == "com.bralanor.notificationmodule.RETRACT" })
    }

    @Test
    fun permissionRationaleContinueAsksForThePermission() {
        val activity = hostActivity()
        KrakenApplication.currentActivity = activity
        val events = CopyOnWriteArrayList<Any>()
        val subscription = KrakenRxBus.toObservable().subscribe { events += it }

        PermissionUtility.launchRuntimePermissionDialog(
            "CAMERA", false, false, PermissionUtility.MEC_ORIGIN_IDS.MEC_KYC_CAMERA.id, "{}", "{}")
        assertTrue(settleUntil { ShadowDialog.getLatestDialog()?.isShowing == true })
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<View>(R.id.ok_continue_btn).performClick()

        assertTrue(settleUntil { events.any { it is RationalPermissionEvent } })
        val event = events.first { it is RationalPermissionEvent } as RationalPermissionEvent
        assertEquals("REQUEST_PERMISSION", event.action)
        subscription.dispose()
    }

    @Test
    fun splashModuleShowsAndHidesTheOverlay() {
        val activity = hostActivity()
        val reactContext = ReactApplicationContext(app)
        reactContext.onHostResume(activity)
        val module = SplashScreenReactPackage().createNativeModules(reactContext).single() as SplashScreenModule
        assertEquals("SplashScreen", module.name)

        module.show()
        assertTrue(settleUntil { ShadowDialog.getLatestDialog()?.isShowing == true })
        val dialog = ShadowDialog.getLatestDialog()
        assertNotNull(dialog.findViewById<View>(R.id.background))

        module.hide()
        assertTrue(settleUntil { !dialog.isShowing })
    }

    /** Collects the names of the events posted on the app's event bus. */
    class BusEvents {
        val names = CopyOnWriteArrayList<String>()

        @Subscribe
        fun onEvent(event: PGEvent) {
            names += event.eventData.name
        }
    }

    @Test
    fun inAppUpdateHandsNavigationBackWhenPlayCannotBeReached() {
        val bus = BusEvents()
        EventBus.getDefault().register(bus)
        val activity = hostActivity()

        // No Play Store here, so the update check fails and the login screen is told to go on.
        val update = InAppUpdate(activity, activity.window.decorView, false, "reg_login_screen")
        assertTrue(settleUntil { "splash_user_navigation" in bus.names })
        update.onDestroy()
        EventBus.getDefault().unregister(bus)
    }

    @Test
    fun apkInstallerOpensThePackageInstallerThroughTheFileProvider() {
        val activity = hostActivity()
        KrakenApplication.currentActivity = activity
        val apk = File(app.getExternalFilesDir(null), "update.apk").apply { writeText("apk") }

        ApkInstaller.launchInstallerIntent(app, apk.absolutePath)

        val started = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals("application/vnd.android.package-archive", started.type)
        assertEquals("content", started.data!!.scheme)
        assertEquals("com.bralanor.rummycircle.rummy.provider", started.data!!.authority)
    }

    @Test
    fun inAppReviewReportsItsOutcome() {
        val activity = hostActivity()
        val results = CopyOnWriteArrayList<Boolean>()
        InAppReviewUtility.showAppReviewDialog(activity, object : AppReviewListener {
            override fun onResponse(isSuccess: Boolean) {
                results += isSuccess
            }
        })
        assertTrue(settleUntil { results.isNotEmpty() })
    }

    @Test
    fun pipManagerEntersPictureInPictureAndReportsTheMode() {
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE, true)
        val activity = hostActivity()
        var entered = false
        val manager = PiPManager(PiPBIEventTracker(), object : PiPCallback {
            override fun onEnter() {
                entered = true
            }

            override fun onExit() {}
        })

        manager.enter(activity)
        assertTrue(activity.isInPictureInPictureMode)
        manager.onPictureInPictureModeChanged(true, null)
        assertTrue(entered)
        assertTrue(manager.isInPiPMode())
    }

    @Test
    fun loginProviderServesTheSessionOnlyWhileTheSwitchIsValid() {
        PreferenceManager.getInstance().setUserId(42L)
        PreferenceManager.getInstance().setUserName("player42")
        val uri = Uri.parse("content://com.bralanor.rummycircle.rummy.loginprovider/session")

        app.contentResolver.query(uri, null, "com.example.rummycircle", null, null)!!.use { cursor ->
            val rows = HashMap<String, String>()
            while (cursor.moveToNext()) rows[cursor.getString(0)] = cursor.getString(1)
            assertEquals("player42", rows["username"])
            assertEquals("42", rows["user_id"])
        }
        // Any other caller gets the data only within the validity window of the last switch click.
        PreferenceManager.getInstance().setSwitchClickTime(System.currentTimeMillis() - 2 * 86_400_000L)
        assertNull(app.contentResolver.query(uri, null, "com.example.other", null, null))
    }

    @Test
    fun remoteConfigFillsRuntimeVars() {
        val config = JSONObject()
            .put("heart_beat_timer", "1500")
            .put("minWithdrawalAmount", 10.0)
            .put("bot_config", JSONObject().put("snl", JSONObject()
                .put("isDeviceRootedCheckEnabled", true)
                .put("isRootedCheckMessage", "rooted")
                .put("max_no_of_events", 3)
                .put("listOfApps", org.json.JSONArray())))
        NativeZKConfig.saveNativeConfig(config)

        assertEquals(1500, KrakenApplication.runtimeVars["heart_beat_timer"])
        assertNotNull(KrakenApplication.runtimeVars["BOT_CONFIG_HASHMAP"])
    }

    @Test
    fun pcGameAssetsAreDownloadedUnzippedAndReportedToRN() {
        initWorkManager(app)
        val zip = java.io.ByteArrayOutputStream().also { bytes ->
            ZipOutputStream(bytes).use {
                it.putNextEntry(ZipEntry("table/board.txt"))
                it.write("board".toByteArray())
                it.closeEntry()
            }
        }.toByteArray()
        val assets = serve("/ludo/table.zip", zip)
        // A build outside the Play Store takes the Unity assets from the game's server.
        val playstoreBuild = KrakenApplication.isPlaystoreBuild
        KrakenApplication.isPlaystoreBuild = false
        try {
            NativeZKConfig.saveNativeConfig(JSONObject().put("minWithdrawalAmount", 10.0).put("unityAssetDownloadConfig", JSONObject().put("ludo",
                org.json.JSONArray().put(JSONObject().put("game_code_version", 1).put("asset_code_version", 2)
                    .put("base_url", "http://127.0.0.1:${assets.address.port}/").put("asset_path", org.json.JSONArray().put("ludo/table.zip"))))))
            val host = startRnHost()

            host.requestNative(Gson().toJson(EventInfo("START_UNITY_ASSETS_DOWNLOAD", "rn_native_callback")),
                JSONObject().put("gameId", 8).toString(), Gson().toJson(EventInfo("assetsAnswer", "rn_native_callback")))

            fun statuses() = toJs.filter { it.eventData.name == "START_UNITY_ASSETS_DOWNLOAD" }
                .map { JSONObject(JSONObject(it.payloadInfo).getString("result")).getInt("status") }
            assertTrue("assets were not reported as downloaded", runDownloadsUntil { 1 in statuses() })
            assertEquals(2, statuses().first())
            assertEquals("board", File(app.filesDir, "ludo/table/board.txt").readText())
        } finally {
            KrakenApplication.isPlaystoreBuild = playstoreBuild
            assets.stop(0)
        }
    }

    @Test
    fun unityAssetQueueDownloadsLegoAssetsAndCleansTheirFolders() {
        initWorkManager(app)
        val assets = serve("/lego/tile.png", "tile".toByteArray())
        startRnHost()
        try {
            val lego = org.json.JSONArray().put(JSONObject()
                .put("assetsList", org.json.JSONArray().put("http://127.0.0.1:${assets.address.port}/lego/tile.png"))
                .put("priority", 1).put("interrupt", false).put("folderPath", "lego/home"))
            val router = RCAssetDownloadEventComplexRouter()
            router.route(Layer(), PGEvent(EventInfo("ADD_ASSETS_TO_DOWNLOAD_QUEUE", "complex"),
                JSONObject().put("legoAssets", lego.toString()).toString()))

            val tile = File(app.filesDir, "lego/home/tile.png")
            assertTrue("asset was not downloaded", runDownloadsUntil { tile.isFile && tile.length() == 4L })
            assertEquals("tile", tile.readText())

            router.route(Layer(), PGEvent(EventInfo("CLEAN_LEGO_CACHE", "complex"),
                JSONObject().put("rootPath", "lego").put("folders", org.json.JSONArray().put("lego/home")).toString()))
            assertTrue("folder was not cleaned", settleUntil { !tile.exists() })
        } finally {
            assets.stop(0)
        }
    }

    @Test
    fun edsSocketDeliversZoneMessagesAndZoneRequests() {
        val kycZone = JSONObject().put("zone", "101").put("dataList", org.json.JSONArray().put(JSONObject().put("id", "m1").put("message", "verify")))
        val eds = LoopbackWebSocketServer { text ->
            if (JSONObject(text).optString("messageType") == "initMessage") JSONObject().put("zoneDataList", org.json.JSONArray().put(kycZone)).toString() else null
        }
        val zones = CopyOnWriteArrayList<NotifierAddObject>()
        val subscription = EdsMessageHandler.EDSMessageObservable.subscribe { zones += it }
        try {
            PreferenceManager.getInstance().setUserId(42L)
            UrlUtility.edsNotifierUrl = "ws://127.0.0.1:${eds.port}/"
            val router = EdsComplexEventRouter()
            router.route(Layer(), PGEvent(EventInfo("initiateEDSSocket", "complex"), "{}"))

            val init = generateSequence { eds.received.poll(20, TimeUnit.SECONDS) }.map { JSONObject(it) }
                .firstOrNull { it.optString("messageType") == "initMessage" }
            assertNotNull("the socket was not opened", init)
            assertEquals("42", init!!.getString("userId"))
            assertTrue("the KYC zone message was not published", settleUntil { zones.any { it.zone == "101" } })

            router.route(Layer(), PGEvent(EventInfo("sendEDSRequestForZone", "complex"), JSONObject().put("zoneId", "101").toString()))
            val request = generateSequence { eds.received.poll(20, TimeUnit.SECONDS) }.firstOrNull { it.contains("101") }
            assertNotNull("no zone request reached the socket", request)
        } finally {
            subscription.dispose()
            com.bralanor.coregame.common.utility.eds.EDSUtility.closeNotifierRequestHandler()
            eds.close()
        }
    }

    @Test
    fun rnLobbySwitchOpensTheUnityLobbyAndAnswersJs() {
        val lobby = hostActivity()
        KrakenApplication.currentActivity = lobby
        val host = startRnHost()

        host.requestNative(Gson().toJson(EventInfo("SWITCH_TO_RC_APP", "rn_native_callback")),
            JSONObject().put("initiation_point", "header").put("toggleCount", 3).toString(),
            Gson().toJson(EventInfo("switchAnswer", "rn_native_callback")))

        val unity = shadowOf(lobby).nextStartedActivity
        assertEquals("com.bralanor.dynamicrc.unitymodule.ui.UnityActivity", unity.component?.className)
        assertEquals(1, unity.getIntExtra("to", 0))
        assertEquals("header", unity.getStringExtra("initiation"))
        assertFalse(unity.getBooleanExtra("firstTimeSwitch", true))
        val answer = toJs.first { it.eventData.name == "SWITCH_TO_RC_APP" }
        assertTrue(JSONObject(answer.payloadInfo).getBoolean("isSuccess"))
        assertEquals(1, KrakenApplication.runtimeVars["game_identifier"])
    }

    /** Another of the maker's apps, installed beside this one, serving its login. */
    class SiblingLoginProvider : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor =
            MatrixCursor(arrayOf("key", "value", "spname", "datatype")).apply {
                addRow(arrayOf<Any>("username", "player7", "sprefLoggedInOnce", "string"))
                addRow(arrayOf<Any>("user_id", 7L, "sprefLoggedInOnce", "long"))
                addRow(arrayOf<Any>("loginChallenge", "challenge-7", "sprefLoggedInOnce", "string"))
            }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    }

    @Test
    fun freshInstallImportsTheLoginOfAnInstalledSiblingApp() {
        val controller = SharedLoginController(Intent())
        // The first package of the flavor's priority list is the installed sibling.
        val sibling = (SharedLoginController::class.java.getDeclaredMethod("getPackageNameListBasedOnPriority")
            .apply { isAccessible = true }.invoke(controller) as List<*>).first() as String
        val info = ProviderInfo().apply {
            authority = "$sibling.loginprovider"
            packageName = sibling
            name = SiblingLoginProvider::class.java.name
        }
        shadowOf(app.packageManager).addOrUpdateProvider(info)
        Robolectric.buildContentProvider(SiblingLoginProvider::class.java).create(info)

        controller.init()

        assertEquals(true, KrakenApplication.runtimeVars["IS_SHARED_LOGIN_SUCCESS"])
        assertEquals(7L, PreferenceManager.getInstance().getUserId())
        assertEquals("player7", PreferenceManager.getInstance().getUserName())
        assertEquals("challenge-7", PreferenceManager.getInstance().getLoginChallenge())
    }

    @Test
    fun rnAttributionInitPostsTheInstallAndAnswersJs() {
        val attributionPosts = CopyOnWriteArrayList<JSONObject>()
        val nae = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
            createContext("/nae") { exchange ->
                attributionPosts += JSONObject(exchange.requestBody.readBytes().decodeToString())
                val answer = JSONObject().put("campaign", "organic").toString().toByteArray()
                exchange.sendResponseHeaders(200, answer.size.toLong())
                exchange.responseBody.use { it.write(answer) }
            }
            start()
        }
        try {
            val host = startRnHost()
            host.requestNative(Gson().toJson(EventInfo("INIT_ATTRIBUTION", "rn_native_callback")),
                JSONObject().put("IS_ATTRIBUTION_ENABLED", "1")
                    .put("REVERIE_ATTRIBUTION_URL", "http://127.0.0.1:${nae.address.port}/nae").toString(),
                Gson().toJson(EventInfo("attributionAnswer", "rn_native_callback")))

            assertTrue("no install event reached the attribution host", settleUntil { attributionPosts.any { it.optString("eventName") == "install" } })
            assertTrue("JS got no attribution answer", settleUntil { toJs.any { it.eventData.name == "attributionAnswer" } })
            val answer = JSONObject(toJs.first { it.eventData.name == "attributionAnswer" }.payloadInfo)
            assertTrue(answer.toString(), answer.getBoolean("isSuccess"))
        } finally {
            nae.stop(0)
        }
    }

    @Test
    fun playAssetPackIsDeliveredAndItsFontsCopiedToFiles() {
        // As the splash screen asks for it on a Play Store asset-delivery build.
        AssetDeliveryManager.installPack(listOf("dynamicRNAssetPack"))

        val font = File(app.filesDir, "fonts/Roboto.ttf")
        assertTrue("pack fonts were not copied", settleUntil { font.isFile && File(app.filesDir, "fonts/Roboto-Bold.ttf").isFile })
        assertTrue(AssetDeliveryManager.isPackInstalled("dynamicRNAssetPack"))
        assertFalse(AssetDeliveryManager.isPackInstalled("unityAssetPack"))
    }

    @Test
    fun deepLinkRoutingIsNeededOnlyWhereTheScreenCanTakeIt() {
        val screen = hostActivity()
        DeepLinkRepository.inferredUri = Uri.parse("https://www.tablegame.example/rc/addcash")
        try {
            // Poker links route from any screen; add cash only from a lobby.
            DeepLinkRepository.type = DeepLinkRouteType.POKER
            assertTrue(RoutingManager.isDeepLinkRoutingNeeded(screen))
            DeepLinkRepository.type = DeepLinkRouteType.ADD_CASH
            assertFalse(RoutingManager.isDeepLinkRoutingNeeded(screen))
            // While add cash is in progress every link is discarded.
            DeepLinkRepository.type = DeepLinkRouteType.POKER
            KrakenApplication.updateRuntimeVar("isAddCashInProgress", true)
            assertFalse(RoutingManager.isDeepLinkRoutingNeeded(screen))
        } finally {
            KrakenApplication.runtimeVars.remove("isAddCashInProgress")
            DeepLinkRepository.clearDeepLinkData()
        }
    }

    @Test
    fun pcGameSecurityValidationFailsWhileDeveloperOptionsAreOn() {
        NativeZKConfig.saveNativeConfig(JSONObject().put("minWithdrawalAmount", 10.0).put("bot_config", JSONObject().put("snl", JSONObject()
            .put("isDeviceRootedCheckEnabled", false).put("isDeveloperOptionCheckEnabled", true)
            .put("isAccessibilityServiceCheckEnabled", true).put("max_no_of_events", 3).put("listOfApps", org.json.JSONArray()))))
        KrakenApplication.currentActivity = hostActivity()
        android.provider.Settings.Global.putInt(app.contentResolver, android.provider.Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 1)
        val host = startRnHost()

        host.requestNative(Gson().toJson(EventInfo("SECURITY_VALIDATION", "rn_native_callback")),
            JSONObject().put("gameId", 4).put("isPracticeGame", false).toString(),
            Gson().toJson(EventInfo("securityAnswer", "rn_native_callback")))

        val answer = toJs.single { it.eventData.name == "SECURITY_VALIDATION" }
        val result = JSONObject(JSONObject(answer.payloadInfo).getString("result"))
        assertFalse(result.getBoolean("valid"))
        assertEquals("OPEN_DEVELOPER_OPTIONS_SETTINGS", result.getString("action"))
    }

    @Test
    fun addressableManifestDropsStaleBundlesAndMarksCurrentAssetsDownloaded() {
        val folder = File(app.filesDir, "UnityAddressables").apply { mkdirs() }
        val current = File(folder, "lobby.bundle").apply { writeText("") }
        val stale = File(folder, "old.bundle").apply { writeText("old") }
        PreferenceManager.getInstance().setDynamicAssetStatus("lobby.bundle", "d41d8cd98f00b204e9800998ecf8427e")

        DynamicAssetUtility.downloadRequiredAssets()

        assertFalse(stale.exists())
        assertTrue(current.exists())
        assertEquals(true, PreferenceManager.getInstance().getBoolean(app, "sprefLoggedInOnce", "DYNAMIC_ASSET_DOWNLOAD_STATUS", false))
    }
}
