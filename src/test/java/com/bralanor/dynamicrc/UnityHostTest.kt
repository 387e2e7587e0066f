package com.bralanor.dynamicrc

import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Bundle
import android.os.Looper
import com.bralanor.coregame.KrakenApplication
import com.bralanor.apptimer.AppTimer
import com.bralanor.coregame.common.assetdelivery.ADMUtility
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.deeplink.util.PreferenceManager
import com.bralanor.coregame.common.utility.zk.ZKUtil
import com.bralanor.coregame.rnmodule.util.ConnectionStatusReceiver
import com.bralanor.dynamicrc.unitymodule.comm.bridge.KrakenUnityBridge
import com.bralanor.dynamicrc.unitymodule.comm.interfaces.IUnityCallback
import com.bralanor.dynamicrc.unitymodule.ui.UnityActivity
import com.bralanor.dynamicrc.unitymodule.unity.controllers.RummyGameController
import com.bralanor.dynamicrc.unitymodule.webview.base.BaseWebviewUtility
import com.bralanor.dynamicrc.unitymodule.webview.handler.JsInterfaceHandler
import com.bralanor.dynamicrc.unitymodule.webview.webview_types.WindowWebviewUtility
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgmodules.LoopbackWebSocketServer
import com.bralanor.pgwebview.ui.FullscreenWebviewActivity
import com.google.gson.Gson
import com.unity3d.player.UnityPlayer
import gameserver.GameServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.io.File
import java.time.Duration
import java.util.concurrent.LinkedBlockingQueue

/**
 * Plays Unity's side: requests go in through KrakenUnityBridge's statics, answers come back
 * through the IUnityCallback Unity registers. The app is pointed at the game-server stand-in
 * through its cached ZK config.
 */
@RunWith(RobolectricTestRunner::class)
class UnityHostTest {
    private val toUnity = LinkedBlockingQueue<JSONObject>()
    private val unity = object : IUnityCallback {
        override fun onExecute(requestCode: Int, responseCode: Int, data: String) {
            toUnity.add(JSONObject(data))
        }
    }
    private lateinit var server: GameServer

    /**
     * Steps the main looper 50 ms at a time until [value] gives an answer: for at least [seconds]
     * of looper time and of real time, however slow the machine is.
     */
    private fun <T : Any> await(seconds: Long = 20, value: () -> T?): T {
        val end = System.currentTimeMillis() + seconds * 1000
        var steps = 0L
        while (steps < seconds * 20 || System.currentTimeMillis() < end) {
            value()?.let { return it }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            steps++
            Thread.sleep(5)
        }
        return value() ?: throw AssertionError("nothing came within $seconds s")
    }

    private fun awaitTrue(condition: () -> Boolean) = await { if (condition()) true else null }

    private fun info(name: String, type: String = "unity_native_callback") = Gson().toJson(EventInfo(name, type))

    private fun ask(name: String, payload: String = "{}") = KrakenUnityBridge.requestNative(info(name), payload, info("${name}Answer"))

    private fun sync(name: String) = JSONObject(KrakenUnityBridge.requestNativeSync(info(name), "", info("${name}Answer")))

    /** The next event named [name] that reached Unity; others are passed over. */
    private fun nextToUnity(name: String): JSONObject = await {
        generateSequence { toUnity.poll() }.firstOrNull { it.getJSONObject("eventInfo").getString("name") == name }
    }

    private fun payload(event: JSONObject) = JSONObject(event.getString("payload"))

    /** The next activity start the app asked for that [matches]. */
    private fun nextStarted(matches: (Intent) -> Boolean): Intent = await {
        generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }.firstOrNull(matches)
    }

    private fun nextStarted(name: String) = nextStarted { it.component?.className?.endsWith(name) == true }

    /**
     * The React Native asset packs as Play leaves them once delivered, their native libraries
     * handed to SoLoader the way the app does when the pack completes.
     */
    private fun deliverReactNativePacks() {
        val packs = File(RuntimeEnvironment.getApplication().filesDir, "assetpacks")
        File(packs, "dynamicRNAssetPack/fonts").mkdirs()
        val so = File(packs, NativeUtil.getDynamicSoZipAssetName() + "/" + NativeUtil.getDynamicSoFolderName()).apply { mkdirs() }
        File(so, "libhermes.so").writeText("")
        ADMUtility.checkSplitDirAndSupplyToSO(so.absolutePath)
    }

    private fun launchLobby(): ActivityController<UnityActivity> {
        val app = RuntimeEnvironment.getApplication()
        NativeUtil.launchUnityActivity(app, Bundle(), Intent.FLAG_ACTIVITY_NEW_TASK)
        return Robolectric.buildActivity(UnityActivity::class.java, nextStarted("UnityActivity")).setup()
    }

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE, true)
        server = GameServer.start()
        PreferenceManager.getInstance().setSetup(server.baseUrl)
        val config = server.zkConfig()
        ZKUtil.setZKData(config, config.toString(), ZKUtil.ZKSource.RC)
        ConnectionStatusReceiver.setNetworkConnected(true)
        KrakenApplication.updateRuntimeVar("threadMode", "main")
        KrakenApplication.updateRuntimeVar("loggerFileSizeLimitInKB", 64)
        // Each test loads Unity anew in a fresh app: the comm layer is rebuilt on resume, as after
        // Unity was unloaded.
        KrakenUnityBridge.setModulesReInitialized(false)
        KrakenUnityBridge.setUnityCallback(unity)
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun lobbyLaunchStartsUnityAndLogoutFromUnityEndsTheSession() {
        val activity = launchLobby().get()
        assertTrue(KrakenUnityBridge.unityGameController is RummyGameController)
        assertTrue(activity.window.decorView.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) is UnityPlayer)

        ask("doLogout", """{"url":"j_spring_security_logout"}""")
        val logout = nextToUnity("doLogout")
        assertEquals("true", JSONObject(payload(logout).getString("result")).getString("logoutStatus"))
        assertTrue(server.requests.contains("j_spring_security_logout"))
        nextStarted("LoginActivity")
    }

    @Test
    fun logoutWithoutNetworkIsRefused() {
        launchLobby()
        ConnectionStatusReceiver.setNetworkConnected(false)
        ask("doLogout", """{"url":"j_spring_security_logout"}""")
        val logout = nextToUnity("doLogout")
        assertEquals("false", JSONObject(payload(logout).getString("result")).getString("logoutStatus"))
        assertFalse(server.requests.contains("j_spring_security_logout"))
    }

    @Test
    fun switchToReverieUnloadsUnityAndStartsReactNative() {
        deliverReactNativePacks()
        launchLobby()
        ask("switchToReverieApp", """{"data":"{\"initiation_point\":\"lobby\",\"toggleCount\":0}"}""")
        val rn = nextStarted("RNActivity")
        assertEquals("lobby", rn.getStringExtra("DATA_FROM_PC"))
        assertTrue(rn.getBooleanExtra("isRCToMECSwitch", false))
        assertTrue(rn.getBooleanExtra("firstTimeSwitch", false))
        awaitTrue { server.requests.contains("player/reEvaluatePlayerLimit") }
    }

    @Test
    fun homeKeyAtAGameTableTakesTheLobbyIntoPictureInPicture() {
        KrakenApplication.updateRuntimeVar("isPIPEnabled", 2.0)
        KrakenApplication.updateRuntimeVar("gameTableState", 2.0)
        val lobby = launchLobby()
        assertTrue(payload(sync("getPIPApplicability")).getJSONObject("result").getBoolean("pipApplicability"))
        lobby.userLeaving()
        assertTrue(lobby.get().isInPictureInPictureMode)
        lobby.get().onPictureInPictureModeChanged(true, Configuration())
        assertTrue(NativeUtil.isUnityActivityInPiPMode())
        lobby.get().onPictureInPictureModeChanged(false, Configuration())
        assertFalse(NativeUtil.isUnityActivityInPiPMode())
    }

    @Test
    fun unityRequestsAreAnsweredSyncAndAsync() {
        launchLobby()
        val sync = sync("getGameIdentifier")
        assertEquals("getGameIdentifierAnswer", sync.getJSONObject("eventInfo").getString("name"))
        assertTrue(payload(sync).getJSONObject("result").has("gameIdentifier"))
        assertEquals("null", KrakenUnityBridge.requestNativeSync(info("noSuchSyncName"), "", info("na")))
        assertTrue(KrakenUnityBridge.requestNativeConfigSync().isNotBlank())

        ask("isWhatsappInstalled")
        val answer = nextToUnity("isWhatsappInstalledAnswer")
        assertEquals(false, payload(answer).getJSONObject("result").getBoolean("isWhatsappInstalled"))
    }

    @Test
    fun routerGroupsAnswerUnity() {
        launchLobby()
        ask("CHECK_USAGE_ACCESS_PERM_STATUS")
        assertTrue(payload(nextToUnity("CHECK_USAGE_ACCESS_PERM_STATUSAnswer")).getJSONObject("result").has("status"))

        ask("hasGPSTechError")
        assertTrue(payload(nextToUnity("hasGPSTechErrorAnswer")).getJSONObject("result").has("hasGPSTechError"))
    }

    @Test
    fun lobbySocketCarriesMessagesBothWaysUntilDisconnected() {
        val socket = LoopbackWebSocketServer { text ->
            // The app's lobby message ids: READY 1, HEARTBEAT_REQ 33, HEARTBEAT_RES 34.
            when (JSONObject(text).getInt("mid")) {
                33 -> """{"mid":34}"""
                1 -> """{"mid":42,"tables":[7]}"""
                else -> null
            }
        }
        val config = server.zkConfig()
        config.getJSONObject("serverUrls").put("lobbySocketUrl", "ws://127.0.0.1:${socket.port}")
        ZKUtil.setZKData(config, config.toString(), ZKUtil.ZKSource.RC)
        launchLobby()
        assertFalse(payload(sync("isSocketOpen")).getJSONObject("result").getBoolean("status"))

        ask("initializeLobbySocket")
        nextToUnity("OnLobbySocketConnected")
        val fromServer = nextToUnity("onServerMessageReceivedFromNative")
        assertEquals(42, JSONObject(payload(fromServer).getString("result")).getInt("mid"))
        assertTrue(payload(sync("isSocketOpen")).getJSONObject("result").getBoolean("status"))

        ask("sendLobbySocketMessage", """{"msg":"{\"mid\":9}"}""")
        awaitTrue { socket.received.any { JSONObject(it).getInt("mid") == 9 } }
        assertTrue(socket.received.any { JSONObject(it).getInt("mid") == 1 })

        ask("disconnectLobbySocket")
        assertFalse(payload(sync("isSocketOpen")).getJSONObject("result").getBoolean("status"))
        socket.close()
    }

    @Test
    fun gameTableSocketOpensCarriesMessagesAndReportsAFailedHeartbeat() {
        KrakenApplication.updateRuntimeVar("heart_beat_timer", 50)
        KrakenApplication.updateRuntimeVar("max_pong_interval", 300)
        val socket = LoopbackWebSocketServer { text -> if (text == "move") """{"classID":5,"value":"ok"}""" else null }
        launchLobby()
        ask("connectGameTableSocket", """{"url":"ws://127.0.0.1:${socket.port}/gt","aaid":77}""")
        assertEquals("77", JSONObject(payload(nextToUnity("OnSocketOpen")).getString("result")).getString("aaid"))

        ask("sendMessageToGameTableSocket", """{"message":"move","aaid":77}""")
        val fromServer = JSONObject(JSONObject(payload(nextToUnity("onServerMessageReceivedFromNativeGT")).getString("result")).getString("data"))
        assertEquals("77", fromServer.getString("aaid"))
        assertEquals(5, JSONObject(JSONObject(fromServer.getString("Data")).getString("data")).getInt("classID"))

        // The server never answers the heartbeat, so the table is reported lost.
        ask("startHeartBeatGT", """{"aaid":77,"socketData":"{\"heartbeat\":true,\"value\":{\"tournamentid\":1}}"}""")
        assertEquals("77", JSONObject(payload(nextToUnity("OnGTHeartBeatFailed")).getString("result")).getString("aaid"))
        assertEquals("77", JSONObject(payload(nextToUnity("OnSocketDisconnected")).getString("result")).getString("aaid"))
        awaitTrue { socket.received.any { it.contains("heartbeat") } }
        socket.close()
    }

    @Test
    fun networkRequestsFromUnityReachTheServerAndAnswer() {
        launchLobby()
        ask("getDataSync", """{"url":"player/getOnlineUsers","callbackID":5,"gameTableCbId":-1}""")
        val get = JSONObject(payload(nextToUnity("getDataSyncAnswer")).getString("result"))
        assertEquals(5, get.getInt("CallbackID"))
        assertEquals(1000, JSONObject(get.getString("DataStr")).getInt("onlineUsers"))

        ask("postDataAsync", """{"url":"player/getOnlineUsers","baseUrl":"BASE_URL","contentType":"application/json","postData":"{}","gameTableCbId":3}""")
        val post = JSONObject(payload(nextToUnity("postDataAsyncAnswer")).getString("result"))
        assertEquals(3, post.getInt("callbackID"))
        assertEquals(1000, JSONObject(post.getString("responseString")).getInt("onlineUsers"))
        assertEquals(2, server.requests.count { it == "player/getOnlineUsers" })
    }

    @Test
    fun upgradeCheckOfThePlayStoreBuildOpensTheStoreAndStoreErrorsReachUnity() {
        launchLobby()
        ask("checkForUpdate", """{"isUserInitiated":true}""")
        assertEquals("details", nextStarted { it.data?.scheme == "market" }.data!!.host)

        ask("sendPlayStoreUpdateError", """{"errorMessage":"Update not available"}""")
        assertEquals("Update not available", payload(nextToUnity("noUpdateAvailable")).getString("errorMessage"))
    }

    @Test
    fun webviewIsCreatedAnsweredAndDestroyed() {
        launchLobby()
        ask("UNITY_CREATE_WEBVIEW", """{"webviewId":"7801","webviewType":"FULLSCREEN","url":"rcspa/kyc","orientation":"portrait"}""")
        val page = Robolectric.buildActivity(FullscreenWebviewActivity::class.java, nextStarted("FullscreenWebviewActivity")).setup()
        assertEquals("7801", payload(nextToUnity("onWebviewLoaded")).getJSONObject("result").getString("webviewId"))
        assertTrue(BaseWebviewUtility.utilityWebviewIdMap.containsKey("7801"))

        page.pause().stop().destroy()
        nextToUnity("onAddCashClosed")
        awaitTrue { !BaseWebviewUtility.utilityWebviewIdMap.containsKey("7801") }

        ask("destroyOverlayIfExists")
        assertTrue(payload(nextToUnity("onOverlayClosed")).getBoolean("isSuccess"))
    }

    @Test
    fun webviewPageMessageReachesUnity() {
        launchLobby()
        val webview = WindowWebviewUtility()
        BaseWebviewUtility.utilityWebviewIdMap["7800"] = webview
        webview.webviewId = "7800"
        JsInterfaceHandler(webview).sendMessage(405, "hello from the page")
        assertEquals("hello from the page", payload(nextToUnity("generic_message_to_unity")).getString("payload"))
    }

    @Test
    fun appUsageTimerRunsPausesAndStopsFromNativeUtil() {
        PreferenceManager.getInstance().unitySharedPref.edit().putString("geolocation_state", "Assam").commit()
        KrakenApplication.updateRuntimeVar("regulatedStates", arrayListOf("assam"))
        KrakenApplication.updateRuntimeVar("appTimerEnabled", true)
        KrakenApplication.updateRuntimeVar("appTimerInitialDelay", 100L)
        KrakenApplication.updateRuntimeVar("appTimerRepeatInterval", 100L)
        KrakenApplication.updateRuntimeVar("appTimerResumeWindow", 60000L)
        NativeUtil.startAppTimer()
        awaitTrue { AppTimer.totalForegorundTime > 0 }
        assertTrue(AppTimer.job!!.isActive)
        NativeUtil.handleTimerOnAppStateChanged(true)
        assertTrue(AppTimer.job!!.isCancelled)
        NativeUtil.handleTimerOnAppStateChanged(false)
        assertTrue(AppTimer.job!!.isActive)
        NativeUtil.stopTimer()
        assertTrue(AppTimer.job!!.isCancelled)
    }
}
