package com.bralanor.coregame.common

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.startup.InitializationProvider
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.R
import com.bralanor.coregame.common.deeplink.util.PreferenceManager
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
import com.bralanor.pgeventbus.event.PGEvent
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
import java.net.InetAddress
import java.net.InetSocketAddress
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit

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
    }

    /** Runs the main looper (and lets background threads run) until [done] or [seconds] pass. */
    private fun settleUntil(seconds: Long = 20, done: () -> Boolean): Boolean {
        // counted in steps, so the looper's clock covers [seconds] however slow the machine is
        repeat((seconds * 10).toInt()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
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
        val retracted = settleUntil(15) {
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
        settleUntil(2) { false }
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        dialog.findViewById<View>(R.id.ok_continue_btn).performClick()

        assertTrue(settleUntil(3) { events.any { it is RationalPermissionEvent } })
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
        settleUntil(1) { false }
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertNotNull(dialog.findViewById<View>(R.id.background))

        module.hide()
        settleUntil(1) { false }
        assertFalse(dialog.isShowing)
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
        assertTrue(settleUntil(5) { "splash_user_navigation" in bus.names })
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
        assertTrue(settleUntil(5) { results.isNotEmpty() })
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
}
