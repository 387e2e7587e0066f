/*
 * Runs the app's core utilities under Robolectric, each test starting one job through the call the
 * app itself uses and then checking what it leaves behind: an HTTP post, a shown notification, a
 * dialog, a started intent, a provider cursor, saved preferences or events on a bus. setUp opens
 * an HTTP server on the loopback address and points the analytics URL at it, so each post lands in
 * analyticsPosts. tearDown stops that server and nulls the static singletons of PreferenceManager,
 * WorkManagerImpl and AppInitializer, so the next test starts as if in a new process. Asynchronous
 * results are awaited with settleUntil. Several tests restore the static state they change
 * (runtimeVars, DeepLinkRepository, isPlaystoreBuild, EventBus registrations) in finally blocks.
 */
package com.bralanor.coregame.common

import android.app.NotificationManager
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.pm.ProviderInfo
import android.content.pm.Signature
import android.database.Cursor
import android.database.MatrixCursor
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.startup.AppInitializer
import androidx.startup.InitializationProvider
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.R
import com.bralanor.coregame.common.assetdelivery.AssetDeliveryManager
import com.bralanor.coregame.common.deeplink.repository.DeepLinkRepository
import com.bralanor.coregame.common.dynamicasset.DynamicAssetUtility
import com.bralanor.coregame.common.deeplink.repository.DeepLinkRouteType
import com.bralanor.coregame.common.deeplink.util.PreferenceManager
import com.bralanor.coregame.common.utility.general.RoutingManager
import com.bralanor.coregame.common.notification.LocalNotificationManager
import com.bralanor.coregame.common.receiver.TrackNotification
import com.bralanor.coregame.common.upgrade.InAppUpdate
import com.bralanor.coregame.common.utility.ApkInstaller
import com.bralanor.coregame.common.utility.native_.UrlUtility
import com.bralanor.coregame.common.utility.notification.NotificationUtils
import com.bralanor.coregame.common.utility.permission.PermissionUtility
import com.bralanor.coregame.common.utility.permission.models.RationalPermissionEvent
import com.bralanor.coregame.common.utility.rxbus.KrakenRxBus
import com.bralanor.coregame.common.communication.nativecomm.ComplexLayerCommInterface
import com.bralanor.coregame.common.pc.downloadAssets.AssetDownloadManager
import com.bralanor.coregame.common.pc.downloadAssets.enums.GameTypeEnum
import com.bralanor.coregame.common.pc.models.AssetPath
import com.bralanor.coregame.common.pc.models.GameAssetConfigModel
import com.bralanor.coregame.common.pc.models.UnityAssetDownloadConfig
import com.bralanor.coregame.common.utility.zk.NativeZKConfig
import com.bralanor.pgeventbus.event.PGEvent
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
import java.net.InetAddress
import java.net.InetSocketAddress
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit
import gameserver.GameServer
import com.bralanor.coregame.start.AppDriver

/**
 * The core utilities' jobs, each started the way the app starts it, with KrakenApplication booted
 * from the manifest.
 */
@RunWith(RobolectricTestRunner::class)
class CoreUtilitiesTest {
    /**
     * The runner boots the application class named in the manifest, so the cast expects
     * KrakenApplication and throws ClassCastException if another Application is configured.
     */
    private val app: KrakenApplication = RuntimeEnvironment.getApplication() as KrakenApplication
    /**
     * The server's handler thread appends to this list while the test thread reads it, so it needs
     * a thread-safe list.
     */
    private val analyticsPosts = CopyOnWriteArrayList<String>()
    /**
     * A new server is created in each setUp and stopped in tearDown.
     */
    private lateinit var server: HttpServer

    @Before
    fun setUp() {
        // Analytics go to a server on this machine only.
        server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
            // Each request to this path is recorded as UTF-8 text and answered with 200 and the
            // two-byte body "{}", the length passed to sendResponseHeaders matching the bytes
            // written.
            createContext("/trackdata") { exchange ->
                analyticsPosts += exchange.requestBody.readBytes().toString(Charsets.UTF_8)
                exchange.sendResponseHeaders(200, 2)
                exchange.responseBody.use { it.write("{}".toByteArray()) }
            }
            // Port 0 was requested, so the operating system picks a free port when the server
            // binds.
            start()
        }
        // The real port is only known after binding, so it is read from server.address rather than
        // being fixed.
        UrlUtility.newAnalyticsUrl = "http://127.0.0.1:${server.address.port}/trackdata"
    }

    @After
    fun tearDown() {
        // A delay of 0 closes the server at once without waiting for open exchanges.
        server.stop(0)
        // The next test's application gets its own preferences and WorkManager, as in a new process.
        PreferenceManager::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
        // Both the default and the delegated instance are cleared, so WorkManager.getInstance in
        // the next test has to be initialized anew.
        for (name in listOf("sDefaultInstance", "sDelegatedInstance")) {
            Class.forName("androidx.work.impl.WorkManagerImpl").getDeclaredField(name).apply { isAccessible = true }.set(null, null)
        }
        // Android's startup provider runs its initializers anew in a new process.
        AppInitializer::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
    }

    /**
     * Runs the main looper (and lets background threads run) until [done], or until both [seconds]
     * of looper time and [seconds] of real time have passed, however slow the machine is.
     */
    private fun settleUntil(seconds: Long = 20, done: () -> Boolean): Boolean {
        // A wall-clock deadline, checked alongside the count of looper steps.
        val deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(seconds)
        var steps = 0
        // The loop keeps going until both limits have passed: ten 100 ms steps per second of
        // looper time, and the real-time deadline. With seconds = 20 that is at least 200 steps
        // and 20 real seconds, unless done() returns true first.
        while (steps < seconds * 10 || System.nanoTime() < deadline) {
            // Moves the paused main-looper clock ahead by 100 ms and runs every task due by then,
            // so delayed messages such as a 2-second timer fire after about 20 steps.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            steps++
            if (done()) return true
            // Real sleep gives background threads (the HTTP handler, WorkManager executors) time
            // to move forward, because looper time alone does not run them.
            Thread.sleep(50)
        }
        // One last check after both limits run out, so a result that arrived during the final
        // sleep still counts.
        return done()
    }

    /** An AppCompat screen of the app's theme, resumed, as the dialogs' host. */
    private fun hostActivity(): AppCompatActivity =
        Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    @Test
    fun notificationBroadcastIsPostedToTheAnalyticsUrl() {

        // The broadcast carries a notification id, an event type and a metadata value built by
        // NotificationUtils; the receiver is expected to turn these into one analytics post.
        val intent = Intent(app, TrackNotification::class.java)
            .setAction("com.bralanor.notificationmodule.SHOWN")
            .putExtra("NOTIFICATION_ID", 10101010)
            .putExtra("EVENT_TYPE", "shown")
            .putExtra("NOTIFICATION_ANALYTICS_METADATA",
                NotificationUtils.getPushNotificationMetaDataForDL("", "", "GT", "10101010", 0, 0, 0, "11", "extra_time", "30000"))
        // Delivered to the manifest receiver as Android does (Robolectric here registers no
        // manifest receivers).
        TrackNotification().onReceive(app, intent)

        // Waits up to 20 seconds of looper and real time for the server to record a request body.
        assertTrue("no POST reached the analytics URL", settleUntil { analyticsPosts.isNotEmpty() })
        // The body must be a JSON object with a batchEvents array holding exactly one event whose
        // text contains the shown event's name.
        val events = JSONObject(analyticsPosts.first()).getJSONArray("batchEvents")
        assertEquals(1, events.length())
        assertTrue(events.getJSONObject(0).toString().contains("pushNotification_shown"))
    }

    @Test
    fun trackNotificationIgnoresBroadcastsWithoutNotificationId() {
        // The intent has no NOTIFICATION_ID extra, so the receiver is expected to drop it without
        // posting.
        TrackNotification().onReceive(app, Intent(app, TrackNotification::class.java).putExtra("EVENT_TYPE", "shown"))
        // A condition that is always false makes settleUntil run its full 2 seconds (20 looper
        // steps and 2 real seconds), giving any stray post time to arrive before the list is
        // checked.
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
        // A config for the "extra_time" type, whose notification is then expected on the channel
        // "extra_time_timer_channel".
        val config = NotificationUtils.getNotificationConfig("extra_time", "Your turn", "Play your move")
        // The timer ends 2 seconds from now. The notification, the status flag and the SHOWN
        // broadcast are all checked straight after this call, so they must happen synchronously.
        LocalNotificationManager.scheduleNotificationWithTimer(
            config, System.currentTimeMillis() + 2_000, 11L, 22, "extra_time", true)

        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The notification is looked up under the fixed id 10101010, not under any of the ids
        // passed to the scheduling call.
        val notification = shadowOf(manager).getNotification(10101010)
        assertNotNull(notification)
        assertEquals("extra_time_timer_channel", notification.channelId)
        // The local-notification flag is set while the notification is shown and is expected to be
        // false again once the retract work has run.
        assertTrue(PreferenceManager.getInstance().getLocalNotificationStatus())
        assertTrue(shadowOf(app).broadcastIntents.any { it.action == "com.bralanor.notificationmodule.SHOWN" })

        // The retract work of the unique chain runs once the timer is over.
        val workManager = WorkManager.getInstance(app)
        // get() blocks on each poll until the work query answers. The isNotEmpty guard is needed
        // because all() on an empty list is true, which would pass before the unique chain
        // "20202020" is even enqueued.
        val retracted = settleUntil {
            workManager.getWorkInfosForUniqueWork("20202020").get().let { infos ->
                infos.isNotEmpty() && infos.all { it.state == WorkInfo.State.SUCCEEDED }
            }
        }
        assertTrue("retract work did not finish", retracted)
        assertFalse(PreferenceManager.getInstance().getLocalNotificationStatus())
        // Exactly one RETRACT broadcast is expected, so a second retract from a repeated worker
        // run would fail the test.
        assertEquals(1, shadowOf(app).broadcastIntents.count { it.action == "com.bralanor.notificationmodule.RETRACT" })
    }

    @Test
    fun permissionRationaleContinueAsksForThePermission() {
        val activity = hostActivity()
        // The permission dialog is shown on the activity kept in this static field, so it is set
        // before the launch.
        KrakenApplication.currentActivity = activity
        val events = CopyOnWriteArrayList<Any>()
        // The subscription is made before the dialog is launched, so no event posted during the
        // flow is missed.
        val subscription = KrakenRxBus.toObservable().subscribe { events += it }

        PermissionUtility.launchRuntimePermissionDialog(
            "CAMERA", false, false, PermissionUtility.MEC_ORIGIN_IDS.MEC_KYC_CAMERA.id, "{}", "{}")
        // The dialog may be shown on a later looper pass, so the test waits until it is showing
        // rather than reading it at once.
        assertTrue(settleUntil { ShadowDialog.getLatestDialog()?.isShowing == true })
        val dialog = ShadowDialog.getLatestDialog()
        // Clicking the continue button in the rationale dialog should post a
        // RationalPermissionEvent on the Rx bus.
        dialog.findViewById<View>(R.id.ok_continue_btn).performClick()

        assertTrue(settleUntil { events.any { it is RationalPermissionEvent } })
        val event = events.first { it is RationalPermissionEvent } as RationalPermissionEvent
        // The event must ask for the permission itself, not merely report the rationale.
        assertEquals("REQUEST_PERMISSION", event.action)
        subscription.dispose()
    }

    /** Collects the names of the events posted on the app's event bus. */
    class BusEvents {
        /**
         * EventBus delivers on the posting thread, which may be a background thread, so the list
         * must accept writes from other threads.
         */
        val names = CopyOnWriteArrayList<String>()

        /**
         * With the default thread mode, greenrobot EventBus calls this method on whichever thread
         * posted the event.
         */
        @Subscribe
        fun onEvent(event: PGEvent) {
            names += event.eventData.name
        }
    }

    @Test
    fun inAppUpdateHandsNavigationBackWhenPlayCannotBeReached() {
        val bus = BusEvents()
        // Registered before InAppUpdate is built, because the navigation event may be posted while
        // the update check is starting.
        EventBus.getDefault().register(bus)
        val activity = hostActivity()

        // No Play Store here, so the update check fails and the login screen is told to go on.
        val update = InAppUpdate(activity, activity.window.decorView, false, "reg_login_screen")
        assertTrue(settleUntil { "splash_user_navigation" in bus.names })
        // onDestroy is called before the bus is unregistered, so events posted during teardown are
        // still received.
        update.onDestroy()
        EventBus.getDefault().unregister(bus)
    }

    @Test
    fun apkInstallerOpensThePackageInstallerThroughTheFileProvider() {
        val activity = hostActivity()
        KrakenApplication.currentActivity = activity
        // The file is put under the external files directory, which the file provider has to map
        // to a content URI. Its content only needs to exist.
        val apk = File(app.getExternalFilesDir(null), "update.apk").apply { writeText("apk") }

        ApkInstaller.launchInstallerIntent(app, apk.absolutePath)

        // nextStartedActivity takes the intent off Robolectric's queue. If nothing was started it
        // is null and the next line throws.
        val started = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals("application/vnd.android.package-archive", started.type)
        assertEquals("content", started.data!!.scheme)
        assertEquals("com.bralanor.rummycircle.rummy.provider", started.data!!.authority)
    }

    @Test
    fun loginProviderServesTheSessionOnlyWhileTheSwitchIsValid() {
        PreferenceManager.getInstance().setUserId(42L)
        PreferenceManager.getInstance().setUserName("player42")
        val uri = Uri.parse("content://com.bralanor.rummycircle.rummy.loginprovider/session")

        // The selection string carries a caller package name here. Column 0 holds each row's key
        // and column 1 its value, and the cursor is closed by use.
        app.contentResolver.query(uri, null, "com.example.rummycircle", null, null)!!.use { cursor ->
            val rows = HashMap<String, String>()
            while (cursor.moveToNext()) rows[cursor.getString(0)] = cursor.getString(1)
            assertEquals("player42", rows["username"])
            assertEquals("42", rows["user_id"])
        }
        // Any other caller gets the data only within the validity window of the last switch click.
        PreferenceManager.getInstance().setSwitchClickTime(System.currentTimeMillis() - 2 * 86_400_000L)
        // Any other caller outside the window gets a null cursor, not an empty one.
        assertNull(app.contentResolver.query(uri, null, "com.example.other", null, null))
    }

    @Test
    fun remoteConfigFillsRuntimeVars() {
        // heart_beat_timer is given as the string "1500", and minWithdrawalAmount and a bot_config
        // block for "snl" are included as well.
        val config = JSONObject()
            .put("heart_beat_timer", "1500")
            .put("minWithdrawalAmount", 10.0)
            .put("bot_config", JSONObject().put("snl", JSONObject()
                .put("isDeviceRootedCheckEnabled", true)
                .put("isRootedCheckMessage", "rooted")
                .put("max_no_of_events", 3)
                .put("listOfApps", org.json.JSONArray())))
        NativeZKConfig.saveNativeConfig(config)

        // The string "1500" has to be stored as the Int 1500. A Long or a String would not equal
        // the boxed Integer that assertEquals compares it with.
        assertEquals(1500, KrakenApplication.runtimeVars["heart_beat_timer"])
        // The nested bot_config is expected to be parsed into a map kept under its own runtime
        // key.
        assertNotNull(KrakenApplication.runtimeVars["BOT_CONFIG_HASHMAP"])
    }

    @Test
    fun remoteConfigWithoutAMinimumWithdrawalTakesTheDefault() {
        NativeZKConfig.saveNativeConfig(JSONObject().put("heart_beat_timer", "1200"))

        // With minWithdrawalAmount missing, the Double 100.0 is stored, and heart_beat_timer is
        // still parsed to 1200.
        assertEquals(100.0, KrakenApplication.runtimeVars["minWithdrawalAmount"])
        assertEquals(1200, KrakenApplication.runtimeVars["heart_beat_timer"])
    }

    /** Another of the maker's apps, installed beside this one, serving its login. */
    class SiblingLoginProvider : ContentProvider() {
        /**
         * Returns true so the provider counts as created.
         */
        override fun onCreate() = true
        /**
         * Returns the same three rows whatever the arguments, each with its value, the preference
         * file it belongs to and that value's type. user_id is a Long tagged "long".
         */
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor =
            MatrixCursor(arrayOf("key", "value", "spname", "datatype")).apply {
                addRow(arrayOf<Any>("username", "player7", "sprefLoggedInOnce", "string"))
                addRow(arrayOf<Any>("user_id", 7L, "sprefLoggedInOnce", "long"))
                addRow(arrayOf<Any>("loginChallenge", "challenge-7", "sprefLoggedInOnce", "string"))
            }
        /**
         * Writes are no-ops: the import flow is only expected to read this provider.
         */
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    }

    /** Installs the sibling that comes first for this Play Store build with its login provider; this app is signed "0a". */
    private fun installSiblingSignedWith(signature: String) {
        // The package name of the sibling app whose provider the import looks up.
        val sibling = "apps.rummycircle.com.mobilerummy"
        val info = ProviderInfo().apply {
            authority = "$sibling.loginprovider"
            packageName = sibling
            name = SiblingLoginProvider::class.java.name
        }
        // Registers the provider with the package manager so the content resolver can resolve its
        // authority.
        shadowOf(app.packageManager).addOrUpdateProvider(info)
        // Builds and creates a provider instance bound to the same ProviderInfo, which Robolectric
        // needs to answer queries to that authority.
        Robolectric.buildContentProvider(SiblingLoginProvider::class.java).create(info)
        // This app always gets the signature "0a". The sibling gets the one passed in, so the two
        // either match or differ.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).signatures = arrayOf(Signature("0a"))
        shadowOf(app.packageManager).getInternalMutablePackageInfo(sibling).signatures = arrayOf(Signature(signature))
    }

    @Test
    fun freshInstallImportsTheLoginOfAnInstalledSiblingApp() {
        // Both apps are signed by the same maker, as on a device.
        installSiblingSignedWith("0a")
        // A local game server for the launch's network calls. Its base URL is stored before the
        // app is driven, and it is stopped in finally even when an assertion fails.
        val server = GameServer.start()
        try {
            PreferenceManager.getInstance().setSetup(server.baseUrl)
            // The first launch of the app.
            val driver = AppDriver()
            // A launch intent with no extras, as on a first start from the launcher.
            driver.start(driver.launchIntent(null))

            // The import is done once the sibling's user_id, 7, is saved, and then the name and
            // login challenge from the same rows are checked.
            assertTrue(settleUntil { PreferenceManager.getInstance().getUserId() == 7L })
            assertEquals(true, KrakenApplication.runtimeVars["IS_SHARED_LOGIN_SUCCESS"])
            assertEquals("player7", PreferenceManager.getInstance().getUserName())
            assertEquals("challenge-7", PreferenceManager.getInstance().getLoginChallenge())
        } finally {
            server.stop()
        }
    }

    @Test
    fun freshInstallSkipsALoginProviderSignedByAnotherCertificate() {
        // The first sibling's package name is taken by an app this app's maker did not sign.
        installSiblingSignedWith("0b")
        val server = GameServer.start()
        try {
            PreferenceManager.getInstance().setSetup(server.baseUrl)
            val driver = AppDriver()
            driver.start(driver.launchIntent(null))

            // Waits until the first-launch flag turns false, which shows the launch flow has run.
            // Only after that can the missing user id and challenge be read as a skipped import.
            assertTrue(settleUntil { PreferenceManager.getInstance().getBoolean(app, "sprefLoggedInOnce", "IS_FIRST_LAUNCH", true) == false })
            assertEquals(0L, PreferenceManager.getInstance().getUserId())
            assertEquals("", PreferenceManager.getInstance().getLoginChallenge())
        } finally {
            server.stop()
        }
    }

    @Test
    fun playAssetPackIsDeliveredAndItsFontsCopiedToFiles() {
        // As the splash screen asks for it on a Play Store asset-delivery build.
        AssetDeliveryManager.installPack(listOf("dynamicRNAssetPack"))

        val font = File(app.filesDir, "fonts/Roboto.ttf")
        // Both font files have to be copied into filesDir/fonts before the pack counts as handled.
        assertTrue("pack fonts were not copied", settleUntil { font.isFile && File(app.filesDir, "fonts/Roboto-Bold.ttf").isFile })
        assertTrue(AssetDeliveryManager.isPackInstalled("dynamicRNAssetPack"))
        assertFalse(AssetDeliveryManager.isPackInstalled("unityAssetPack"))
    }

    @Test
    fun everyAssetPackDownloadIsReportedToUnity() {
        val bus = BusEvents()
        EventBus.getDefault().register(bus)
        try {
            // Each reinstall removes the pack and downloads it again.
            AssetDeliveryManager.reinstallAssets(setOf("dynamicRNAssetPack"))
            assertTrue("first download not reported", settleUntil { "DFM_EVENT_SEND_MSG_UNITY" in bus.names })
            // The number of reports after the first download, used as the baseline for the second.
            val reported = bus.names.count { it == "DFM_EVENT_SEND_MSG_UNITY" }
            AssetDeliveryManager.reinstallAssets(setOf("dynamicRNAssetPack"))
            // A reinstall must add a new report, not just leave the first one standing.
            assertTrue("second download not reported", settleUntil { bus.names.count { it == "DFM_EVENT_SEND_MSG_UNITY" } > reported })
        } finally {
            EventBus.getDefault().unregister(bus)
        }
    }

    @Test
    fun deepLinkRoutingIsNeededOnlyWhereTheScreenCanTakeIt() {
        val screen = hostActivity()
        // A fixed inferred URI, so that routing depends only on the route type and the add-cash
        // flag set below.
        DeepLinkRepository.inferredUri = Uri.parse("https://www.tablegame.example/rc/addcash")
        try {
            // Poker links route from any screen; add cash only from a lobby.
            DeepLinkRepository.type = DeepLinkRouteType.POKER
            // A plain AppCompatActivity is not a lobby, so POKER is accepted and ADD_CASH is
            // rejected on the same screen.
            assertTrue(RoutingManager.isDeepLinkRoutingNeeded(screen))
            DeepLinkRepository.type = DeepLinkRouteType.ADD_CASH
            assertFalse(RoutingManager.isDeepLinkRoutingNeeded(screen))
            // While add cash is in progress every link is discarded.
            DeepLinkRepository.type = DeepLinkRouteType.POKER
            // The flag makes even a POKER link, which was accepted above, be rejected.
            KrakenApplication.updateRuntimeVar("isAddCashInProgress", true)
            assertFalse(RoutingManager.isDeepLinkRoutingNeeded(screen))
        } finally {
            // Removed in finally so later tests do not see the flag or the leftover deep-link
            // data.
            KrakenApplication.runtimeVars.remove("isAddCashInProgress")
            DeepLinkRepository.clearDeepLinkData()
        }
    }

    @Test
    fun addressableManifestDropsStaleBundlesAndMarksCurrentAssetsDownloaded() {
        val folder = File(app.filesDir, "UnityAddressables").apply { mkdirs() }
        // lobby.bundle has a recorded status entry and old.bundle has none. The test expects the
        // recorded one to be kept and the unrecorded one deleted.
        val current = File(folder, "lobby.bundle").apply { writeText("") }
        val stale = File(folder, "old.bundle").apply { writeText("old") }
        PreferenceManager.getInstance().setDynamicAssetStatus("lobby.bundle", "d41d8cd98f00b204e9800998ecf8427e")

        // Everything is checked right after this call, so the manifest check, the deletions and
        // the status flag are all expected to happen synchronously.
        DynamicAssetUtility.downloadRequiredAssets()

        assertFalse(stale.exists())
        assertTrue(current.exists())
        assertEquals(true, PreferenceManager.getInstance().getBoolean(app, "sprefLoggedInOnce", "DYNAMIC_ASSET_DOWNLOAD_STATUS", false))
    }

    @Test
    fun oneGamesAssetStatusIsSavedOnlyUnderThatGame() {
        // Saved so the build flag can be put back in finally, whatever the test's outcome.
        val playStoreBuild = KrakenApplication.isPlaystoreBuild
        KrakenApplication.isPlaystoreBuild = false
        try {
            // One poker config at version 2.0 listing p.zip. It is removed in finally.
            KrakenApplication.runtimeVars["UNITY_ASSET_DOWNLOAD_CONFIG"] = hashMapOf("poker" to arrayListOf(
                UnityAssetDownloadConfig(2.0, listOf("p.zip"), "http://127.0.0.1:9/", 1.0)))
            // A receiver with empty methods, as the download manager needs one but nothing it
            // receives is checked.
            val rn = object : ComplexLayerCommInterface {
                override fun onRouterResponse(pgEvent: PGEvent, isSyncResponse: Boolean, isComplexLayerData: Boolean) {}
                override fun setConfig(moduleName: String, eventName: String, value: Any?) {}
                override fun loadLazyModules(userId: String, activity: android.app.Activity?) {}
            }
            // Both poker games start their downloads and watch the status bus.
            for (game in listOf(GameTypeEnum.POKER, GameTypeEnum.POKER_STANDALONE)) {
                // Each game gets its own manager instance from getInstance, and the !! fails the
                // test if one is missing.
                AssetDownloadManager.getInstance(game)!!.downloadPCUnityAssets(app, game, game.gameID, rn)
            }
            // Runs the work the two managers posted, so both are subscribed before the status
            // event is sent.
            shadowOf(Looper.getMainLooper()).idle()

            // Only one game's id is given in the status event, although both managers receive it.
            KrakenRxBus.sendEvent(GameAssetConfigModel(2.0, listOf(AssetPath("p.zip", true)), GameTypeEnum.POKER.gameID))

            // Key "7" is expected to take version 2.0 from the event, while key "9" keeps 0.0, so
            // a manager must not save a status meant for another game.
            assertEquals("2.0", PreferenceManager.getInstance().getLocalGameAssetsVersion("7"))
            assertEquals("0.0", PreferenceManager.getInstance().getLocalGameAssetsVersion("9"))
        } finally {
            KrakenApplication.isPlaystoreBuild = playStoreBuild
            KrakenApplication.runtimeVars.remove("UNITY_ASSET_DOWNLOAD_CONFIG")
        }
    }
}
