/*
 * Acts as the JS side of the React Native host activity RNActivity under Robolectric and checks
 * the native answers it gets back. A test launches RNActivity through launchRN, sends a request
 * with requestNative, which passes a JSON EventInfo naming the request and one naming the answer
 * route to RNCommunicationModule, and then reads the answer through emitted and awaitAnswer from
 * the RCTDeviceEventEmitter.emit calls the React context recorded. Some answers come from
 * background threads, so waitFor alternates looper idling with real sleeps until a condition holds
 * or both of its budgets are spent. Activities the app starts are popped from the application
 * shadow's started-activity queue, which several tests clear first so awaitStarted sees only what
 * their own action started. setUp and tearDown keep WorkManager initialised and restore
 * process-wide state between tests, and ShadowFileChooserParams supplies the WebView picker-result
 * parsing Robolectric lacks.
 */
package com.bralanor.dynamic_rn

import android.app.Activity
import android.app.AlertDialog
import android.app.AppOpsManager
import android.app.DownloadManager
import android.content.Intent
import android.content.pm.PackageInfo
import android.hardware.Sensor
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.webkit.CookieManager
import android.webkit.GeolocationPermissions
import android.webkit.PermissionRequest
import android.webkit.WebChromeClient
import android.widget.Button
import androidx.work.Configuration
import androidx.work.WorkManager
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.communication.DynamicFeatureCommunicator
import com.bralanor.coregame.common.deeplink.util.PreferenceManager
import com.bralanor.coregame.common.pc.security.GameSecurity
import com.bralanor.coregame.common.splashscreen.SplashScreenModule
import com.bralanor.coregame.common.utility.native_.UrlUtility
import com.bralanor.coregame.common.utility.zk.NativeZKConfig
import com.bralanor.dynamic_rn.communications.complex.routers.pc.ludo.LudoWebInterface
import com.bralanor.dynamic_rn.communications.complex.routers.pc.ludo.LudoWebViewActvity
import com.bralanor.dynamic_rn.communications.complex.routers.pc.ludo.SendBIEventUseCaseImpl
import com.bralanor.dynamic_rn.rncore.reverie.rnbridge.RNCommunicationModule
import com.bralanor.dynamic_rn.rncore.reverie.view.CustomWebViewManager
import com.bralanor.dynamic_rn.rncore.ui.RNActivity
import com.bralanor.dynamic_rn.rncore.ui.RNExceptionActivity
import com.bralanor.dynamicrc.unitymodule.ui.UnityActivity
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import com.facebook.react.ReactInstanceManager
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ThemedReactContext
import com.google.gson.Gson
import com.reactlibrary.RNGatekeeperAuthModule
import com.sun.net.httpserver.HttpServer
import gameserver.GameServer
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowSensor
import java.net.InetAddress
import java.net.InetSocketAddress
import java.security.Permission
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executor

/**
 * Plays the JS side: requests go in through RNCommunicationModule.requestNative, answers are read
 * from what the React context emitted.
 */
@RunWith(RobolectricTestRunner::class)
class ReactNativeLobbyTest {

    /**
     * Read when JUnit constructs the test instance, before setUp and before any RNActivity exists,
     * so it holds the handler from before this test; tearDown puts it back.
     */
    private val defaultHandler = Thread.getDefaultUncaughtExceptionHandler()

    @Before
    fun setUp() {
        // WorkManager.initialize throws IllegalStateException when WorkManager is already
        // initialised in this process; that case is swallowed so the existing instance stays in
        // use.
        try {
            // The executor runs each task on the calling thread, so work the app enqueues runs
            // inside the test instead of on a pool the looper idling cannot reach.
            WorkManager.initialize(RuntimeEnvironment.getApplication(),
                Configuration.Builder().setExecutor(Executor { it.run() }).build())
        } catch (e: IllegalStateException) {
            // already initialised by an earlier test
        }
    }

    /** RNActivity installs the RN exception handler, which ends the process; later tests keep theirs. */
    @After
    fun tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(defaultHandler)
        // currentActivity is static on the application class and outlives the test, so clearing it
        // keeps this test's activity from being seen by the next one.
        KrakenApplication.currentActivity = null
    }

    /**
     * Runs the main looper until [done] holds; gives up only after both 200 looper steps and 20 s
     * of real time (background threads answer some requests).
     */
    private fun waitFor(what: String, done: () -> Boolean) {
        // Example: with a condition that turns true only after 5 s of real background work, each
        // step idles 100 ms of looper time and sleeps 10 ms, so 200 steps take about 2 s of real
        // time and the loop keeps going until the condition holds; it fails only once both 200
        // steps and the 20 s deadline have passed.
        val end = System.currentTimeMillis() + 20_000
        var steps = 0
        // The condition is checked before any idling, so one that already holds returns at once
        // without advancing the looper.
        while (!done()) {
            if (steps >= 200 && System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(10)
            steps++
        }
    }

    /**
     * The optional controller picks the host variant; in the tests below 1 gives the module
     * "flamingo", 4 gives "reverie" with a splash module, and none gives "reverie" without it.
     */
    private fun launchRN(gameController: Int? = null): RNActivity {
        val intent = DynamicFeatureCommunicator.getRNIntent()
        // With null the extra is left off entirely rather than put as a default.
        gameController?.let { intent.putExtra("GAME_CONTROLLER_CONSTANT", it) }
        // setup runs create, start and resume; the idle then runs work those steps posted to the
        // main looper before the caller reads the root view or React context.
        return Robolectric.buildActivity(RNActivity::class.java, intent).setup().get()
            .also { shadowOf(Looper.getMainLooper()).idle() }
    }

    private fun emitted(activity: RNActivity, name: String): List<String> {
        // Each recorded call is an array of module method, event name and payload; only emits of
        // the given event name are kept, in recording order, so the last item is the newest, and
        // an event never emitted gives an empty list.
        return reactContext(activity).jsModuleCalls.filter { it[0] == "RCTDeviceEventEmitter.emit" && it[1] == name }
            .map { it[2].toString() }
    }

    /**
     * The !! throws NullPointerException when the activity has no React root view yet.
     */
    private fun instanceManager(activity: RNActivity): ReactInstanceManager = activity.getReactRootView()!!.reactInstanceManager

    /**
     * Throws NullPointerException if the instance manager has not created its React context yet.
     */
    private fun reactContext(activity: RNActivity): ReactApplicationContext = instanceManager(activity).currentReactContext!!

    /** JS asks native for [event] and names [answer] as its callback, as the RN layer does. */
    private fun requestNative(activity: RNActivity, event: String, payload: String, answer: String) {
        // Both EventInfos carry the type "rn_native_callback"; the payload is passed on as raw
        // JSON text. Some handlers answer under the request's own name instead of the named route,
        // as the FETCH_FILES_DIR and SECURITY_VALIDATION tests show.
        reactContext(activity).getNativeModule(RNCommunicationModule::class.java).requestNative(
            Gson().toJson(EventInfo(event, "rn_native_callback")), payload, Gson().toJson(EventInfo(answer, "rn_native_callback")))
    }

    /** The payload of the last BridgeBroadCast answer named [answer], once it has come. */
    private fun awaitAnswer(activity: RNActivity, answer: String): JSONObject {
        // Set inside the waitFor lambda on each poll, so it holds the match from the poll that
        // ended the wait.
        var found: JSONObject? = null
        waitFor("answer $answer") {
            // Each BridgeBroadCast payload is JSON whose eventInfo.name is the answer route;
            // lastOrNull picks the newest when the same route answered more than once.
            found = emitted(activity, "BridgeBroadCast").map { JSONObject(it) }
                .lastOrNull { it.getJSONObject("eventInfo").getString("name") == answer }
            found != null
        }
        // The answer's payload field is itself JSON text, hence the second parse; waitFor returns
        // only after found is set, otherwise it throws.
        return JSONObject(found!!.getString("payload"))
    }

    private fun awaitStarted(what: String, className: String): Intent {
        var started: Intent? = null
        waitFor(what) {
            // nextStartedActivity pops one intent per poll, so intents for other classes started
            // before the match are consumed and lost to later checks.
            started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            started?.component?.className == className
        }
        // Returns the first intent started for className, with its extras, for the caller to
        // inspect or start.
        return started!!
    }

    @Test
    fun rnActivityComesUpFromTheAppsIntentWithItsControllerAndHandlesBack() {
        val playCircle = launchRN(1)
        assertNotNull(playCircle.getReactRootView())
        // The controller-1 host loads the JS module named "flamingo".
        assertEquals("flamingo", playCircle.getReactRootView()!!.jsModuleName)
        // The poker host carries the splash overlay, which its JS shows and hides.
        val poker = launchRN(4)
        assertEquals("reverie", poker.getReactRootView()!!.jsModuleName)
        // Only the controller-4 host registers SplashScreenModule; the MEC host without a
        // controller returns null for it below.
        val splash = reactContext(poker).getNativeModule(SplashScreenModule::class.java)
        splash.show()
        // show() puts up the overlay as a dialog, so the wait watches the latest dialog rather
        // than the activity's views.
        waitFor("the splash overlay") { ShadowDialog.getLatestDialog()?.isShowing == true }
        val overlay = ShadowDialog.getLatestDialog()
        // The background view identifies the dialog as the app's splash layout rather than some
        // other dialog.
        assertNotNull(overlay.findViewById<View>(com.bralanor.coregame.R.id.background))
        splash.hide()
        // The same dialog object is kept so the wait checks that this overlay closed, not that a
        // newer dialog exists.
        waitFor("the overlay to close") { !overlay.isShowing }
        val mec = launchRN()
        assertNull(reactContext(mec).getNativeModule(SplashScreenModule::class.java))
        assertEquals("reverie", mec.getReactRootView()!!.jsModuleName)

        // Back goes to JS first; JS leaves it to the host, which in the RC build switches to RC.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities()
        mec.onBackPressed()
        // Back is first handed to JS as the hardwareBackPress event; the host's own handling
        // follows when JS leaves it unhandled.
        assertTrue(reactContext(mec).jsModuleCalls.any { it[0] == "RCTDeviceEventEmitter.emit" && it[1] == "hardwareBackPress" })
        awaitStarted("the switch to RC", UnityActivity::class.java.name)
    }

    @Test
    fun jsRequestsAreAnsweredOverTheBridge() {
        val activity = launchRN(1)
        // Sent through the module's static entry rather than a request, and seen as an emit on
        // this activity's React context.
        RNCommunicationModule.sendInfoToRNLayer("NativeToJSHandler", """{"key":"CONNECTION_STATUS","payload":"{}"}""")
        assertTrue(emitted(activity, "NativeToJSHandler").any { it.contains("CONNECTION_STATUS") })

        // The package name is not installed on the Robolectric device, so the launch answer
        // reports isSuccess false.
        requestNative(activity, "LAUNCH_PACKAGE", """{"packageName":"no.such.app"}""", "launchAnswer")
        assertEquals(false, awaitAnswer(activity, "launchAnswer").getBoolean("isSuccess"))
    }

    @Test
    fun deepLinkCheckBeforeTheUserIsKnownIsAnswered() {
        val activity = launchRN()
        // An empty payload, sent before any user has signed in, still gets a successful answer.
        requestNative(activity, "PROCESS_DEEP_LINK", "{}", "deepLinkAnswer")
        assertTrue(awaitAnswer(activity, "deepLinkAnswer").getBoolean("isSuccess"))
    }

    @Test
    fun usageAccessIsGrantedOnTheSettingsPageAndItsStatusAnswered() {
        val activity = launchRN()
        val appOps = activity.getSystemService(AppOpsManager::class.java)
        val uid = activity.applicationInfo.uid
        // MODE_IGNORED makes the first status check answer false; the mode is read again for the
        // second check.
        appOps.setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, uid, activity.packageName, AppOpsManager.MODE_IGNORED)
        requestNative(activity, "CHECK_USAGE_ACCESS_PERM_STATUS", "{}", "usageAnswer")
        assertFalse(awaitAnswer(activity, "usageAnswer").getJSONObject("result").getBoolean("status"))

        requestNative(activity, "OPEN_USAGE_ACCESS_SETTINGS_PAGE", "{}", "usageSettingsAnswer")
        // The settings page is started for a result, so it appears in the activity shadow's
        // for-result queue, not the application's.
        val settings = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, settings.intent.action)
        // The user allows usage access and comes back: the MEC controller has the status checked.
        appOps.setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, uid, activity.packageName, AppOpsManager.MODE_ALLOWED)
        // The mode is switched before the result is delivered because the status is checked on the
        // way back; in the other order the answer would still be false.
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_OK, null)
        assertTrue(awaitAnswer(activity, "usageSettingsAnswer").getJSONObject("result").getBoolean("status"))
    }

    /**
     * The shadow is needed here because the chooser result below is parsed through
     * FileChooserParams.parseResult.
     */
    @Test
    @Config(shadows = [ShadowFileChooserParams::class])
    fun customWebViewGrantsPermissionsAndReturnsThePickedFile() {
        val activity = launchRN()
        val context = reactContext(activity)
        // single() throws unless exactly one CustomWebViewManager is registered with the instance
        // manager.
        val manager = instanceManager(activity).viewManagers.filterIsInstance<CustomWebViewManager>().single()
        // Built with a ThemedReactContext on the activity, as React Native does when it mounts the
        // view; the returned wrapper holds the WebView.
        val wrapper = manager.createView(ThemedReactContext(context, activity))
        val chromeClient = shadowOf(wrapper.webView).webChromeClient!!
        var granted = false
        // The origin is asked about through a dialog; the callback records the allow flag it is
        // answered with.
        chromeClient.onGeolocationPermissionsShowPrompt("https://site.example", GeolocationPermissions.Callback { _, allow, _ -> granted = allow })
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Idling runs work the button click posted before the grant is checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(granted)

        var picked: Array<Uri>? = null
        // true tells the WebView the client took over the chooser; the callback receives the
        // picked URIs later.
        assertTrue(chromeClient.onShowFileChooser(wrapper.webView, { picked = it }, null))
        val chooser = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.action)
        val file = Uri.parse("content://media/external/images/1")
        // The result goes back with the request's own intent so the activity matches it to the
        // pending chooser; parseResult turns the data URI into a one-element array.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, Intent().setData(file))
        assertEquals(listOf(file), picked?.toList())
    }

    @Test
    fun customWebViewAsksTheUserBeforeAPageUsesTheCamera() {
        val activity = launchRN()
        val manager = instanceManager(activity).viewManagers.filterIsInstance<CustomWebViewManager>().single()
        val wrapper = manager.createView(ThemedReactContext(reactContext(activity), activity))
        var granted: List<String>? = null
        // The request offers only video capture; grant records exactly the resources the client
        // passes on.
        shadowOf(wrapper.webView).webChromeClient!!.onPermissionRequest(object : PermissionRequest() {
            override fun getOrigin(): Uri = Uri.parse("https://site.example")
            override fun getResources(): Array<String> = arrayOf(PermissionRequest.RESOURCE_VIDEO_CAPTURE)
            override fun grant(resources: Array<String>) { granted = resources.toList() }
            override fun deny() {}
        })
        // Still null after the request: nothing is granted before the user answers the dialog.
        assertNull(granted)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(PermissionRequest.RESOURCE_VIDEO_CAPTURE), granted)
    }

    @Test
    fun customWebViewAsksTheUserBeforeAPageUsesTheLocation() {
        val activity = launchRN()
        val manager = instanceManager(activity).viewManagers.filterIsInstance<CustomWebViewManager>().single()
        val wrapper = manager.createView(ThemedReactContext(reactContext(activity), activity))
        // Nullable so that no answer yet (null) is told apart from a denial (false).
        var granted: Boolean? = null
        shadowOf(wrapper.webView).webChromeClient!!.onGeolocationPermissionsShowPrompt("https://site.example", GeolocationPermissions.Callback { _, allow, _ -> granted = allow })
        assertNull(granted)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(true, granted)
    }

    @Test
    fun pcGameAssetsDownloadAndTheUnityGameLaunches() {
        val activity = launchRN()
        // The PC games answer under the request's own name.
        requestNative(activity, "FETCH_FILES_DIR", "{}", "filesAnswer")
        // The answer arrives under FETCH_FILES_DIR, not under the filesAnswer route named in the
        // request.
        val files = awaitAnswer(activity, "FETCH_FILES_DIR")
        assertEquals(activity.filesDir.toString(), files.getJSONObject("result").getString("filesDir"))

        // A Play Store build carries the Ludo assets: the download reports success at once.
        requestNative(activity, "START_UNITY_ASSETS_DOWNLOAD", """{"gameId":8}""", "downloadAnswer")
        // Several status broadcasts may come; the wait passes on any whose nested result has
        // status 1. The payload and its result field are each JSON text, hence the three parses.
        waitFor("the download status") {
            emitted(activity, "BridgeBroadCast").map { JSONObject(it) }
                .filter { it.getJSONObject("eventInfo").getString("name") == "START_UNITY_ASSETS_DOWNLOAD" }
                .any { JSONObject(JSONObject(it.getString("payload")).getString("result")).getInt("status") == 1 }
        }

        // Clears earlier starts so the awaited UnityActivity is the one this launch caused.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities()
        // launchData is a JSON string inside the payload, so its quotes are escaped.
        requestNative(activity, "LAUNCH_SNL_GAME", """{"gameIndex":4,"launchData":"{\"tableId\":\"t1\"}"}""", "snlAnswer")
        awaitStarted("the SNL game", UnityActivity::class.java.name)
        // The launch records the payload's gameIndex, 4, as the runtime variable game_identifier.
        assertEquals(4, KrakenApplication.getRuntimeVars()["game_identifier"])
    }

    @Test
    fun aFailedAssetDownloadIsStoredAsNotDownloaded() {
        val activity = launchRN()
        // Stored as true first so the change to false made by the failed-download handling can be
        // seen.
        PreferenceManager.getInstance().setBoolean(activity, "sprefLoggedInOnce", "DYNAMIC_ASSET_DOWNLOAD_STATUS", true)
        // The downloader's answer for a failed work: its task carries no worker result.
        KrakenApplication.getEventBus().postEvent(PGEvent(EventInfo("DYNAMIC_ASSET_DOWNLOAD_SUCCESS", "rn_native_callback"),
            """{"isSuccess":true,"result":{"id":"assets","status":"FAILED"}}""", EventInfo("download", "downloader")))
        waitFor("the failed status") {
            // The read defaults to true, so a missing key does not pass the wait.
            PreferenceManager.getInstance().getBoolean(activity, "sprefLoggedInOnce", "DYNAMIC_ASSET_DOWNLOAD_STATUS", true) == false
        }
    }

    @Test
    fun lobbyIsDecidedAndGameSwitchesGoToJsOrRC() {
        val activity = launchRN()
        requestNative(activity, "DECIDE_GAME_AND_LAUNCH_LOBBY", "{}", "lobbyAnswer")
        // The result field is JSON text; this run decides primary game 1 and active game 10.
        val lobby = JSONObject(awaitAnswer(activity, "lobbyAnswer").getString("result"))
        assertEquals(1, lobby.getInt("primaryGameId"))
        assertEquals(10, lobby.getInt("activeGameId"))

        requestNative(activity, "LAUNCH_GAME", """{"gameId":9}""", "gameAnswer")
        // Game 9 is handed to JS as a SWITCH_GAME emit rather than answered on the named route.
        waitFor("SWITCH_GAME to JS") { emitted(activity, "SWITCH_GAME").isNotEmpty() }
        // Three parses: the emit's text, its payload field, then the result field, which carries
        // the new activeGameId.
        val switch = JSONObject(JSONObject(JSONObject(emitted(activity, "SWITCH_GAME").last()).getString("payload")).getString("result"))
        assertEquals(9, switch.getInt("activeGameId"))

        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities()
        requestNative(activity, "LAUNCH_GAME", """{"gameId":1}""", "rummyAnswer")
        // Game 1 leaves RN instead: the host starts UnityActivity.
        awaitStarted("the switch to RC", UnityActivity::class.java.name)
    }

    @Test
    fun startupDecidesTheSwitchAndReportsTheDevice() {
        val activity = launchRN()
        // The flag is set by hand so the decision has a pending RC-to-MEC switch to report.
        KrakenApplication.getRuntimeVars()["isRCToMECSwitch"] = true
        requestNative(activity, "DECIDE_SWITCH", "{}", "switchAnswer")
        val switch = JSONObject(awaitAnswer(activity, "switchAnswer").getString("result"))
        assertTrue(switch.getBoolean("isRCToMECSwitch"))
        // The decision resets the flag to false, so a second DECIDE_SWITCH would not report the
        // same switch again.
        assertEquals(false, KrakenApplication.getRuntimeVars()["isRCToMECSwitch"])

        requestNative(activity, "GET_DEVICE_ARCH", "{}", "archAnswer")
        assertEquals(35, awaitAnswer(activity, "archAnswer").getJSONObject("result").getInt("osVersion"))

        // The data field is JSON text with version 0.
        requestNative(activity, "INIT_ZK_N_LOAD_SO", """{"data":"{\"version\":0}"}""", "zkAnswer")
        waitFor("the SO status") {
            // Reads with default false, so only a stored true ends the wait.
            PreferenceManager.getInstance().getBoolean(activity, "sprefLoggedInOnce", "SO_FILE_DOWNLOAD_STATUS", false) == true
        }
    }

    @Test
    fun aStorageReadRoutedToTheSwitchDecisionIsAnsweredWithIt() {
        val activity = launchRN()
        // JS reads a stored value and names the decide-switch step as the storage answer's route.
        reactContext(activity).getNativeModule(RNCommunicationModule::class.java).requestNative(Gson().toJson(EventInfo("spevent", "storage")),
            JSONObject().put("requestArray", JSONArray().put(JSONObject().put("spName", "sprefLoggedInOnce").put("dataType", "string")
                .put("action", "get").put("key", "userName").put("defaultvalue", ""))).toString(),
            Gson().toJson(EventInfo("DECIDE_SWITCH_STORAGE_RESPONSE", "rn_native_callback")))
        // The answer comes under the request's name spevent and carries a switch decision rather
        // than the stored value; with the flag unset it reports no switch.
        val switch = JSONObject(awaitAnswer(activity, "spevent").getString("result"))
        assertFalse(switch.getBoolean("isRCToMECSwitch"))
    }

    @Test
    fun selfUpdateDownloadsTheApkAndOpensTheInstaller() {
        // The device has mounted storage and its download manager.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        // The download provider package is installed so the app finds a download manager on the
        // device.
        shadowOf(RuntimeEnvironment.getApplication().packageManager).installPackage(
            PackageInfo().apply { packageName = "com.android.providers.downloads" })
        val activity = launchRN()
        // Nothing needs to be served at this address: the test marks the request successful
        // itself.
        val apk = "http://127.0.0.1:9/update/app.apk"
        // downloadPayload and analyticsPayload are each JSON text inside the outer JSON, and
        // upgradeData is JSON text again inside analyticsPayload.
        requestNative(activity, "START_DOWNLOAD", JSONObject()
            .put("downloadPayload", JSONObject().put("fileSource", apk).put("downloadId", "appUpdate").toString())
            .put("analyticsPayload", JSONObject().put("upgradeData", JSONObject().put("target_version", "11000.90").toString()).toString())
            .toString(), "downloadAnswer")
        assertTrue(awaitAnswer(activity, "downloadAnswer").getBoolean("isSuccess"))

        val downloads = shadowOf(RuntimeEnvironment.getApplication().getSystemService(DownloadManager::class.java))
        // Takes the first enqueued request among ids 0 to 5; firstNotNullOf throws
        // NoSuchElementException when none of them holds a request.
        val request = shadowOf((0L..5L).firstNotNullOf { downloads.getRequest(it) })
        assertEquals(apk, request.uri.toString())
        // The download manager finishes the download; the installer is opened on the APK.
        request.status = DownloadManager.STATUS_SUCCESSFUL
        var installer: Intent? = null
        // Starts of other types are popped and dropped while waiting; the installer is recognised
        // by the APK MIME type.
        waitFor("the installer") {
            installer = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            installer?.type == "application/vnd.android.package-archive"
        }
        assertTrue(installer!!.data.toString().endsWith("/MobileGameApp.apk"))
        // The target version 11000.90 sent in analyticsPayload ends up in the stored update
        // details.
        assertTrue(PreferenceManager.getInstance().getUpdateDetails()!!.contains("11000.90"))
    }

    @Test
    fun removingTheLoginDataEndsTheSessionOnTheServer() {
        val server = GameServer.start()
        try {
            // Starts the server with a live session for this number, so loggedInMobile is non-null
            // until the app logs out.
            server.signIn("9876543210")
            val activity = launchRN()
            // Set after the launch and before the request, so the relative url api/logout is sent
            // to this server.
            UrlUtility.mrcUrl = server.baseUrl
            requestNative(activity, "REMOVE_LOGGED_IN_DATA", """{"url":"api/logout"}""", "removeAnswer")
            waitFor("the server logout") { server.loggedInMobile == null }
        } finally {
            // Runs even when the wait times out, so the server's port is freed for later tests.
            server.stop()
        }
    }

    @Test
    fun statusBarColorWithoutAColorIsAnsweredAsFailed() {
        val activity = launchRN()
        // The payload carries no colour, so the answer reports failure.
        requestNative(activity, "SET_STATUS_BAR_COLOR", "{}", "barAnswer")
        assertFalse(awaitAnswer(activity, "barAnswer").getBoolean("isSuccess"))
    }

    @Test
    fun pokerHostHandlesANewIntentWhoseDeepLinkDataIsNull() {
        // The controller is kept, not just the activity, so a new intent can be delivered to the
        // same host.
        val poker = Robolectric.buildActivity(RNActivity::class.java,
            DynamicFeatureCommunicator.getRNIntent().putExtra("GAME_CONTROLLER_CONSTANT", 4)).setup()
        KrakenApplication.getRuntimeVars()["isRCToMECSwitch"] = true
        // deepLinkData is the text "null", not a missing extra; with the switch flag set, the host
        // is expected to emit NOTIFIER_CONNECT to JS.
        poker.newIntent(Intent().putExtra("deepLinkData", "null"))
        assertTrue(emitted(poker.get(), "NativeToJSHandler").any { it.contains("NOTIFIER_CONNECT") })
    }

    @Test
    fun playCircleHostTakesAnActivityResult() {
        val activity = launchRN(1)
        val request = Intent(Settings.ACTION_SETTINGS)
        // Request code 7 is arbitrary; receiveResult matches the result to this request by its
        // intent.
        activity.startActivityForResult(request, 7)
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, null)
        // The host is still alive after handling a result it did not ask for through JS.
        assertFalse(activity.isFinishing)
    }

    @Test
    fun logoutClearsTheSessionCallsTheServerAndOpensLogin() {
        val server = GameServer.start()
        try {
            // Set before the launch so the logout request built from api/logout goes to this
            // server.
            UrlUtility.my11circleUrl = server.baseUrl
            val activity = launchRN()
            shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities()
            requestNative(activity, "DO_LOGOUT", """{"url":"api/logout"}""", "logoutAnswer")
            assertTrue(awaitAnswer(activity, "logoutAnswer").getBoolean("isSuccess"))
            // The server must have seen a request whose path ends in logout, not just the local
            // session cleared.
            assertTrue(server.requests.any { it.endsWith("logout") })
            // The login screen is matched by class name.
            awaitStarted("the login screen", "com.bralanor.onboarding.login.ui.LoginActivity")
        } finally {
            server.stop()
        }
    }

    @Test
    fun ludoWebGameLoadsAndItsExitGoesBackToRN() {
        // The RN host is launched first so there is a lobby for the Ludo exit to report to.
        val lobby = launchRN(1)
        val intent = Intent(RuntimeEnvironment.getApplication(), LudoWebViewActvity::class.java)
            .putExtra("data", JSONObject().put("dockerId", "d1").put("currentTemplate", "t1")
                .put("activeroomid", "r1").put("gtconfig", "{}").toString())
        // The data extra is JSON text; the loaded URL shows the page index with an ssId query
        // after the hash.
        val ludo = Robolectric.buildActivity(LudoWebViewActvity::class.java, intent).setup().get()
        assertTrue(shadowOf(ludo.webView).lastLoadedUrl.contains("/ludo/build/index.html#/?ssId="))

        // Calls the page's bridge directly, as the Ludo page would on exit.
        LudoWebInterface(ludo, ludo, SendBIEventUseCaseImpl(ludo)).communicate("LUDO_EXIT_CODE", "{}")
        // Exactly one Ludo event reaches the lobby's JS, and the Ludo screen starts RNActivity to
        // go back.
        assertEquals(1, emitted(lobby, "NativeToJSHandlerLudo").size)
        assertEquals(RNActivity::class.java.name, shadowOf(ludo).nextStartedActivity.component!!.className)
    }

    /** Runs [block] with the process exit the app asks for turned into an exception: a test can't end its JVM. */
    private fun withoutExit(block: () -> Unit) {
        val previous = System.getSecurityManager()
        // checkExit turns System.exit into a SecurityException; the empty checkPermission lets
        // every other check pass, so only exiting is blocked.
        System.setSecurityManager(object : SecurityManager() {
            override fun checkExit(status: Int) = throw SecurityException("exit $status")
            override fun checkPermission(perm: Permission) {}
        })
        try {
            // runCatching swallows that exception, and any other the block throws, so the test
            // goes on to check what was started before the exit.
            runCatching(block)
        } finally {
            // Restored even if the block failed, so later tests run with the previous manager.
            System.setSecurityManager(previous)
        }
    }

    @Test
    fun aCrashInTheLobbyOpensTheExceptionScreenWhoseRelaunchRestartsTheApp() {
        // The launch installs the RN exception handler; the test then calls it directly instead of
        // letting a thread die.
        launchRN()
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities()
        withoutExit { Thread.getDefaultUncaughtExceptionHandler()!!.uncaughtException(Thread.currentThread(), IllegalStateException("boom")) }
        val screen = awaitStarted("the exception screen", RNExceptionActivity::class.java.name)
        // The exception screen gets the stack trace as text, which includes the exception's class
        // and message.
        assertTrue(screen.getStringExtra("stack_trace_string")!!.contains("IllegalStateException: boom"))

        // The exception screen is built from the very intent the handler started.
        val activity = Robolectric.buildActivity(RNExceptionActivity::class.java, screen).setup().get()
        withoutExit { activity.findViewById<Button>(com.bralanor.coregame.dynamicRN.R.id.relaunchBtn).performClick() }
        val relaunch = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        val launcher = activity.packageManager.getLaunchIntentForPackage(activity.packageName)!!
        assertEquals(launcher.component, relaunch.component)
        // The relaunch targets the launcher activity with FLAG_ACTIVITY_CLEAR_TASK set, so the old
        // task is cleared.
        assertTrue(relaunch.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
    }

    @Test
    fun jsSwitchToRcOpensTheUnityLobbyAndAnswersJs() {
        val activity = launchRN()
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities()
        // initiation_point is forwarded as the UnityActivity extra initiation; toggleCount is sent
        // too but not checked.
        requestNative(activity, "SWITCH_TO_RC_APP", JSONObject().put("initiation_point", "header").put("toggleCount", 3).toString(), "switchAnswer")
        val unity = awaitStarted("the Unity lobby", UnityActivity::class.java.name)
        assertEquals(1, unity.getIntExtra("to", 0))
        assertEquals("header", unity.getStringExtra("initiation"))
        // The default is true, so the check fails if the extra is missing, not only if it is true.
        assertFalse(unity.getBooleanExtra("firstTimeSwitch", true))
        // The answer comes under SWITCH_TO_RC_APP, not the switchAnswer route.
        assertTrue(awaitAnswer(activity, "SWITCH_TO_RC_APP").getBoolean("isSuccess"))
        assertEquals(1, KrakenApplication.runtimeVars["game_identifier"])
    }

    @Test
    fun attributionInitPostsTheInstallAndAnswersJs() {
        // Thread-safe list because the server handler adds to it on the server's thread while the
        // test reads it.
        val posts = CopyOnWriteArrayList<JSONObject>()
        // Bound to loopback on port 0, so the system picks a free port, read back below as
        // address.port.
        val nae = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
            createContext("/nae") { exchange ->
                posts += JSONObject(exchange.requestBody.readBytes().decodeToString())
                val answer = JSONObject().put("campaign", "organic").toString().toByteArray()
                exchange.sendResponseHeaders(200, answer.size.toLong())
                exchange.responseBody.use { it.write(answer) }
            }
            start()
        }
        try {
            val activity = launchRN()
            // IS_ATTRIBUTION_ENABLED is the text "1", and the attribution URL points at this
            // server's /nae path.
            requestNative(activity, "INIT_ATTRIBUTION", JSONObject().put("IS_ATTRIBUTION_ENABLED", "1")
                .put("REVERIE_ATTRIBUTION_URL", "http://127.0.0.1:${nae.address.port}/nae").toString(), "attributionAnswer")
            assertTrue(awaitAnswer(activity, "attributionAnswer").getBoolean("isSuccess"))
            // The answer comes before the post, so the install event is waited for separately.
            waitFor("the install event") { posts.any { it.optString("eventName") == "install" } }
        } finally {
            nae.stop(0)
        }
    }

    @Test
    fun pcGameSecurityValidationFailsWhileDeveloperOptionsAreOn() {
        // The snl bot config turns the developer-option and accessibility checks on and the rooted
        // check off.
        NativeZKConfig.saveNativeConfig(JSONObject().put("minWithdrawalAmount", 10.0).put("bot_config", JSONObject().put("snl", JSONObject()
            .put("isDeviceRootedCheckEnabled", false).put("isDeveloperOptionCheckEnabled", true)
            .put("isAccessibilityServiceCheckEnabled", true).put("max_no_of_events", 3).put("listOfApps", JSONArray()))))
        // Developer options are switched on so the enabled developer-option check fails.
        Settings.Global.putInt(RuntimeEnvironment.getApplication().contentResolver, Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 1)
        val activity = launchRN()
        requestNative(activity, "SECURITY_VALIDATION", JSONObject().put("gameId", 4).put("isPracticeGame", false).toString(), "securityAnswer")
        val result = JSONObject(awaitAnswer(activity, "SECURITY_VALIDATION").getString("result"))
        assertFalse(result.getBoolean("valid"))
        // The failed check names the settings page the user must open.
        assertEquals("OPEN_DEVELOPER_OPTIONS_SETTINGS", result.getString("action"))
    }

    @Test
    fun pcGameSecurityValidationTakesTheGamesOwnBotConfig() {
        // Builds one game's bot config; entries differ only in whether the developer-option check
        // is on.
        val config = { developerOptionCheck: Boolean -> JSONObject().put("isDeviceRootedCheckEnabled", false)
            .put("isDeveloperOptionCheckEnabled", developerOptionCheck).put("max_no_of_events", 3).put("listOfApps", JSONArray()) }
        NativeZKConfig.saveNativeConfig(JSONObject().put("minWithdrawalAmount", 10.0)
            .put("bot_config", JSONObject().put("snl", config(true)).put("ludo", config(false))))
        Settings.Global.putInt(RuntimeEnvironment.getApplication().contentResolver, Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 1)
        val activity = launchRN()
        requestNative(activity, "SECURITY_VALIDATION", JSONObject().put("gameId", 4).put("isPracticeGame", false).toString(), "securityAnswer")
        assertFalse(JSONObject(awaitAnswer(activity, "SECURITY_VALIDATION").getString("result")).getBoolean("valid"))
    }

    @Test
    fun appReviewWithoutThePlayStoreIsAnsweredAsNotShown() {
        val activity = launchRN()
        requestNative(activity, "PLAYSTORE_RATING_DIALOG_POPUP", "{}", "reviewAnswer")
        // The answer is read under PLAYSTORE_RATING_DIALOG_POPUP_DONE, not the reviewAnswer route.
        assertFalse(awaitAnswer(activity, "PLAYSTORE_RATING_DIALOG_POPUP_DONE").getBoolean("isSuccess"))
    }

    @Test
    fun loginCookiesAreSyncedToBothSitesWebViews() {
        val activity = launchRN()
        val gatekeeper = reactContext(activity).getNativeModule(RNGatekeeperAuthModule::class.java)
        val cookies = CookieManager.getInstance()
        // A cookie set before the sync, used to check that the sync replaces the first site's
        // cookies.
        cookies.setCookie("https://www.firstsite.example", "old=1")
        var synced = 0
        // One callback serves as both success and error callback, so synced counts every answer
        // either way.
        val callback = Callback { synced++ }
        // altHostName names the first site and hostName the second; SYNC_COOKIES below copies to
        // both.
        gatekeeper.communicate("BASE_URL", """{"hostName":"https://www.secondsite.example","altHostName":"https://www.firstsite.example"}""", callback, callback)
        gatekeeper.communicate("SYNC_COOKIES", """["sid=abc; Domain=.firstsite.example","pin=7; Domain=www.firstsite.example"]""", callback, callback)
        // Only one callback fires over both calls.
        assertEquals(1, synced)
        val first = cookies.getCookie("https://www.firstsite.example")
        // The first site holds both synced cookies and no longer the old one.
        assertTrue(first, first.contains("sid=abc") && first.contains("pin=7") && !first.contains("old=1"))
        // A cookie bound to the first site's www host is not copied to the second site.
        val second = cookies.getCookie("https://www.secondsite.example")
        assertTrue(second, second.contains("sid=abc") && !second.contains("pin=7"))
    }

    @Test
    fun pcGameSecurityTakesADeviceLyingStillAsNotMoving() {
        // GameSecurity is given a plain activity and the game name snl.
        val security = GameSecurity(Robolectric.buildActivity(Activity::class.java).setup().get(), "snl")
        // Gravity alone, with the little noise a resting accelerometer reads.
        security.onSensorChanged(SensorEventBuilder.newBuilder(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER),
            floatArrayOf(0.05f, 0.1f, 9.83f)).setTimestamp(1_000_000_000L).build())
        assertFalse(security.isDeviceMoving)
    }
}

/** Robolectric has no WebView provider; this parses a picker result as the platform's WebView does. */
@Implements(WebChromeClient.FileChooserParams::class)
class ShadowFileChooserParams {
    /**
     * JvmStatic makes parseResult a static method, matching the static
     * FileChooserParams.parseResult it replaces.
     */
    companion object {
        @JvmStatic
        @Implementation
        fun parseResult(resultCode: Int, data: Intent?): Array<Uri>? =
            if (resultCode == Activity.RESULT_OK) data?.data?.let { arrayOf(it) } else null
    }
}
