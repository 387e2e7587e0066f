/*
 * Exercises the Unity lobby host from Unity's side. Each test launches the lobby through the
 * UnityLobby base and sends named requests as Unity would. It then checks the answers queued back
 * to Unity, the activities started, and what the test server or a loopback WebSocket server
 * received. State the lobby reads at start is set before launchLobby, such as KrakenApplication
 * runtime variables or the lobby socket URL in the ZKUtil config. Loopback sockets are closed at
 * the end of the test that opened them.
 */
package com.bralanor.dynamicrc

import android.app.AppOpsManager
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.location.LocationManager
import android.webkit.WebView
import com.bralanor.coregame.KrakenApplication
import com.bralanor.apptimer.AppTimer
import com.bralanor.coregame.common.assetdelivery.ADMUtility
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.deeplink.util.PreferenceManager
import com.bralanor.coregame.common.sharedlogin.provider.LoginContentProvider
import com.bralanor.coregame.common.utility.permission.PermissionUtility
import com.bralanor.coregame.common.utility.zk.ZKUtil
import com.bralanor.coregame.rnmodule.util.ConnectionStatusReceiver
import com.bralanor.dynamicrc.unitymodule.comm.bridge.KrakenUnityBridge
import com.bralanor.dynamicrc.unitymodule.unity.controllers.RummyGameController
import com.bralanor.dynamicrc.unitymodule.util.sockets.lobbysocket.LobbySocketAdapter
import com.bralanor.dynamicrc.unitymodule.util.sockets.lobbysocket.LobbySocketUtility
import com.bralanor.dynamicrc.unitymodule.webview.base.BaseWebviewUtility
import com.bralanor.dynamicrc.unitymodule.webview.handler.JsInterfaceHandler
import com.bralanor.pgmodules.LoopbackWebSocketServer
import com.bralanor.pgwebview.ui.FullscreenWebviewActivity
import com.neovisionaries.ws.client.WebSocketFactory
import com.unity3d.player.UnityPlayer
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** The Unity lobby's jobs, played from Unity's side (see [UnityLobby]). */
@RunWith(RobolectricTestRunner::class)
class UnityHostTest : UnityLobby() {
    /**
     * The React Native asset packs as Play leaves them once delivered, their native libraries
     * handed to SoLoader the way the app does when the pack completes.
     */
    private fun deliverReactNativePacks() {
        // Lays out the packs under filesDir/assetpacks: the fonts folder of dynamicRNAssetPack,
        // and the native-library folder named by NativeUtil, which holds an empty libhermes.so.
        val packs = File(RuntimeEnvironment.getApplication().filesDir, "assetpacks")
        File(packs, "dynamicRNAssetPack/fonts").mkdirs()
        val so = File(packs, NativeUtil.getDynamicSoZipAssetName() + "/" + NativeUtil.getDynamicSoFolderName()).apply { mkdirs() }
        File(so, "libhermes.so").writeText("")
        // Runs after the library file is written, so the folder handed over already contains it.
        ADMUtility.checkSplitDirAndSupplyToSO(so.absolutePath)
    }


    @Test
    fun lobbyLaunchStartsUnityAndLogoutFromUnityEndsTheSession() {
        val activity = launchLobby().get()
        // Unity must be both wired to the bridge, through the rummy controller, and on screen as
        // the first child of the content view.
        assertTrue(KrakenUnityBridge.unityGameController is RummyGameController)
        assertTrue(activity.window.decorView.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) is UnityPlayer)

        ask("doLogout", """{"url":"j_spring_security_logout"}""")
        val logout = nextToUnity("doLogout")
        // The result is itself a JSON string, so it is parsed a second time, and logoutStatus is
        // compared as the string "true".
        assertEquals("true", JSONObject(payload(logout).getString("result")).getString("logoutStatus"))
        assertTrue(server.requests.contains("j_spring_security_logout"))
        // The session ends with the login screen being started.
        nextStarted("LoginActivity")
    }

    @Test
    fun logoutWithoutNetworkIsRefused() {
        launchLobby()
        // The network is marked offline only after launch, so the lobby starts normally and only
        // the logout sees no connection.
        ConnectionStatusReceiver.setNetworkConnected(false)
        ask("doLogout", """{"url":"j_spring_security_logout"}""")
        val logout = nextToUnity("doLogout")
        assertEquals("false", JSONObject(payload(logout).getString("result")).getString("logoutStatus"))
        // The refusal comes before any request, so the server never sees the logout URL.
        assertFalse(server.requests.contains("j_spring_security_logout"))
    }

    @Test
    fun switchToReverieUnloadsUnityAndStartsReactNative() {
        deliverReactNativePacks()
        launchLobby()
        // The data field is a JSON string escaped inside the outer JSON. Its initiation_point
        // comes back as DATA_FROM_PC, and with toggleCount 0 the switch is reported as the first
        // one.
        ask("switchToReverieApp", """{"data":"{\"initiation_point\":\"lobby\",\"toggleCount\":0}"}""")
        val rn = nextStarted("RNActivity")
        assertEquals("lobby", rn.getStringExtra("DATA_FROM_PC"))
        assertTrue(rn.getBooleanExtra("isRCToMECSwitch", false))
        assertTrue(rn.getBooleanExtra("firstTimeSwitch", false))
        // The player-limit re-evaluation reaches the server later than the activity start, so it
        // is awaited rather than checked at once.
        awaitTrue { server.requests.contains("player/reEvaluatePlayerLimit") }
    }

    @Test
    fun homeKeyAtAGameTableTakesTheLobbyIntoPictureInPicture() {
        // Both runtime values are set to 2.0 before launch, and with them getPIPApplicability
        // answers true.
        KrakenApplication.updateRuntimeVar("isPIPEnabled", 2.0)
        KrakenApplication.updateRuntimeVar("gameTableState", 2.0)
        val lobby = launchLobby()
        assertTrue(payload(sync("getPIPApplicability")).getJSONObject("result").getBoolean("pipApplicability"))
        // userLeaving delivers the user-leave hint, as the home key does, and the activity then
        // enters picture-in-picture.
        lobby.userLeaving()
        assertTrue(lobby.get().isInPictureInPictureMode)
        // The mode-change callback is invoked by hand, and NativeUtil's flag follows it: true,
        // then false.
        lobby.get().onPictureInPictureModeChanged(true, Configuration())
        assertTrue(NativeUtil.isUnityActivityInPiPMode())
        lobby.get().onPictureInPictureModeChanged(false, Configuration())
        assertFalse(NativeUtil.isUnityActivityInPiPMode())
    }

    @Test
    fun aHardDeniedNotificationPermissionShowsTheSettingsSteps() {
        launchLobby()
        // The request comes from the join-cash-game origin. The test passes once any dialog is
        // showing.
        PermissionUtility.launchRuntimePermissionDialog(
            "NOTIFICATION", false, true, PermissionUtility.RC_ORIGIN_IDS.RC_JOIN_CASH_GAME.id, "{}", "{}")
        // The dialog appears later, and getLatestDialog is null until one exists, hence the safe
        // call.
        awaitTrue { ShadowDialog.getLatestDialog()?.isShowing == true }
    }

    @Test
    fun unityRequestsAreAnsweredSyncAndAsync() {
        launchLobby()
        val sync = sync("getGameIdentifier")
        // A sync answer carries the request name with Answer appended, as getGameIdentifier
        // becomes getGameIdentifierAnswer.
        assertEquals("getGameIdentifierAnswer", sync.getJSONObject("eventInfo").getString("name"))
        // 1: the rummy lobby is the game in the player
        assertEquals(1, payload(sync).getJSONObject("result").getInt("gameIdentifier"))
        // An unknown sync name yields the string "null", not a Kotlin null.
        assertEquals("null", KrakenUnityBridge.requestNativeSync(info("noSuchSyncName"), "", info("na")))
        // the config the app was given, as Unity reads it
        assertEquals(server.baseUrl, JSONObject(KrakenUnityBridge.requestNativeConfigSync()).getJSONObject("serverUrls").getString("mrcUrl"))

        ask("isWhatsappInstalled")
        val answer = nextToUnity("isWhatsappInstalledAnswer")
        // No WhatsApp package is installed in the Robolectric package manager, so the answer is
        // false.
        assertEquals(false, payload(answer).getJSONObject("result").getBoolean("isWhatsappInstalled"))
    }

    @Test
    fun routerGroupsAnswerUnity() {
        val app = RuntimeEnvironment.getApplication()
        launchLobby()
        // Usage access counts only when the user allowed it.
        val appOps = shadowOf(app.getSystemService(AppOpsManager::class.java))
        // MODE_DEFAULT does not count as granted; only MODE_ALLOWED turns the status true.
        appOps.setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, app.applicationInfo.uid, app.packageName, AppOpsManager.MODE_DEFAULT)
        ask("CHECK_USAGE_ACCESS_PERM_STATUS")
        assertFalse(payload(nextToUnity("CHECK_USAGE_ACCESS_PERM_STATUSAnswer")).getJSONObject("result").getBoolean("status"))
        appOps.setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, app.applicationInfo.uid, app.packageName, AppOpsManager.MODE_ALLOWED)
        ask("CHECK_USAGE_ACCESS_PERM_STATUS")
        assertTrue(payload(nextToUnity("CHECK_USAGE_ACCESS_PERM_STATUSAnswer")).getJSONObject("result").getBoolean("status"))

        // GPS off is a tech error
        shadowOf(app.getSystemService(LocationManager::class.java)).setLocationEnabled(false)
        // Location is switched off only through the shadow, and that alone makes hasGPSTechError
        // true.
        ask("hasGPSTechError")
        assertTrue(payload(nextToUnity("hasGPSTechErrorAnswer")).getJSONObject("result").getBoolean("hasGPSTechError"))
    }

    @Test
    fun lobbySocketCarriesMessagesBothWaysUntilDisconnected() {
        // A heartbeat request gets a heartbeat response, READY gets a mid 42 message listing table
        // 7, and every other frame returns null.
        val socket = LoopbackWebSocketServer { text ->
            // The app's lobby message ids: READY 1, HEARTBEAT_REQ 33, HEARTBEAT_RES 34.
            when (JSONObject(text).getInt("mid")) {
                33 -> """{"mid":34}"""
                1 -> """{"mid":42,"tables":[7]}"""
                else -> null
            }
        }
        val config = server.zkConfig()
        // The lobby socket URL is written into the config before launchLobby, so the lobby
        // connects to this loopback port.
        config.getJSONObject("serverUrls").put("lobbySocketUrl", "ws://127.0.0.1:${socket.port}")
        ZKUtil.setZKData(config, config.toString(), ZKUtil.ZKSource.RC)
        launchLobby()
        // No socket is open until initializeLobbySocket is asked for.
        assertFalse(payload(sync("isSocketOpen")).getJSONObject("result").getBoolean("status"))

        ask("initializeLobbySocket")
        nextToUnity("OnLobbySocketConnected")
        val fromServer = nextToUnity("onServerMessageReceivedFromNative")
        // The mid 42 reply can only follow a READY frame, which the check on socket.received below
        // confirms directly.
        assertEquals(42, JSONObject(payload(fromServer).getString("result")).getInt("mid"))
        assertTrue(payload(sync("isSocketOpen")).getJSONObject("result").getBoolean("status"))

        ask("sendLobbySocketMessage", """{"msg":"{\"mid\":9}"}""")
        // Unity's msg string is sent unchanged; the test waits until the server holds the mid 9
        // frame.
        awaitTrue { socket.received.any { JSONObject(it).getInt("mid") == 9 } }
        assertTrue(socket.received.any { JSONObject(it).getInt("mid") == 1 })

        ask("disconnectLobbySocket")
        // isSocketOpen turns false at once after the disconnect, with no wait.
        assertFalse(payload(sync("isSocketOpen")).getJSONObject("result").getBoolean("status"))
        socket.close()
    }

    @Test
    fun lobbySocketAdapterOnItsDefaultReadyIntervalKeepsTheHeartbeatGoing() {
        // The server never replies, so the heartbeats counted below come only from the adapter's
        // own schedule.
        val socket = LoopbackWebSocketServer { null }
        launchLobby()
        val webSocket = WebSocketFactory().createSocket("ws://127.0.0.1:${socket.port}")
        // The adapter is built directly, with LobbySocketUtility and fixed ids, so its heartbeat
        // is tested without the lobby's connect flow.
        val adapter = LobbySocketAdapter(webSocket, LobbySocketUtility, userId = "42", sessionId = "s1")
        webSocket.addListener(adapter).connectAsynchronously()
        // The first heartbeat goes at once, the next one a ready interval later.
        awaitTrue { socket.received.count { JSONObject(it).getInt("mid") == 33 } >= 2 }
        // The socket is closed and the receiver unregistered, so the adapter leaves nothing
        // running for later tests.
        adapter.closeSocket()
        adapter.unRegisterReceiver()
        socket.close()
    }

    @Test
    fun gameTableSocketOpensCarriesMessagesAndReportsAFailedHeartbeat() {
        // Short heartbeat and pong-interval values make the missed-pong failure fire quickly.
        KrakenApplication.updateRuntimeVar("heart_beat_timer", 50)
        KrakenApplication.updateRuntimeVar("max_pong_interval", 300)
        // Only the frame "move" gets a reply, so heartbeats go unanswered.
        val socket = LoopbackWebSocketServer { text -> if (text == "move") """{"classID":5,"value":"ok"}""" else null }
        launchLobby()
        ask("connectGameTableSocket", """{"url":"ws://127.0.0.1:${socket.port}/gt","aaid":77}""")
        // The aaid is sent as the number 77 and comes back as the string "77".
        assertEquals("77", JSONObject(payload(nextToUnity("OnSocketOpen")).getString("result")).getString("aaid"))

        ask("sendMessageToGameTableSocket", """{"message":"move","aaid":77}""")
        // The reply is nested: the result string holds a data string, which holds a Data string,
        // which holds a data string carrying the server's classID 5.
        val fromServer = JSONObject(JSONObject(payload(nextToUnity("onServerMessageReceivedFromNativeGT")).getString("result")).getString("data"))
        assertEquals("77", fromServer.getString("aaid"))
        assertEquals(5, JSONObject(JSONObject(fromServer.getString("Data")).getString("data")).getInt("classID"))

        // The server never answers the heartbeat, so the table is reported lost.
        ask("startHeartBeatGT", """{"aaid":77,"socketData":"{\"heartbeat\":true,\"value\":{\"tournamentid\":1}}"}""")
        assertEquals("77", JSONObject(payload(nextToUnity("OnGTHeartBeatFailed")).getString("result")).getString("aaid"))
        assertEquals("77", JSONObject(payload(nextToUnity("OnSocketDisconnected")).getString("result")).getString("aaid"))
        // Heartbeat frames did reach the server, so the failure comes from the missing answer, not
        // from a failed send.
        awaitTrue { socket.received.any { it.contains("heartbeat") } }
        socket.close()
    }

    @Test
    fun gameTableSocketThatCannotConnectIsReportedDisconnected() {
        // Binds an ephemeral loopback port and closes it at once, leaving a port with nothing
        // listening.
        val closedPort = java.net.ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress()).use { it.localPort }
        launchLobby()
        ask("connectGameTableSocket", """{"url":"ws://127.0.0.1:$closedPort/gt","aaid":78}""")
        // The failed connect is reported as OnSocketDisconnected with the same aaid.
        assertEquals("78", JSONObject(payload(nextToUnity("OnSocketDisconnected")).getString("result")).getString("aaid"))
    }

    @Test
    fun closingTheLobbyClosesItsLobbySocket() {
        val socket = LoopbackWebSocketServer { null }
        val config = server.zkConfig()
        config.getJSONObject("serverUrls").put("lobbySocketUrl", "ws://127.0.0.1:${socket.port}")
        ZKUtil.setZKData(config, config.toString(), ZKUtil.ZKSource.RC)
        val lobby = launchLobby()
        ask("initializeLobbySocket")
        nextToUnity("OnLobbySocketConnected")
        // Pausing, stopping and destroying the lobby is enough for isSocketOpen to turn false,
        // without a disconnect request.
        lobby.pause().stop().destroy()
        assertFalse(payload(sync("isSocketOpen")).getJSONObject("result").getBoolean("status"))
        socket.close()
    }

    @Test
    fun networkRequestsFromUnityReachTheServerAndAnswer() {
        launchLobby()
        // getDataSync answers with CallbackID and DataStr, while postDataAsync answers with
        // callbackID and responseString. The keys differ in case and name.
        ask("getDataSync", """{"url":"player/getOnlineUsers","callbackID":5,"gameTableCbId":-1}""")
        val get = JSONObject(payload(nextToUnity("getDataSyncAnswer")).getString("result"))
        assertEquals(5, get.getInt("CallbackID"))
        assertEquals(1000, JSONObject(get.getString("DataStr")).getInt("onlineUsers"))

        ask("postDataAsync", """{"url":"player/getOnlineUsers","baseUrl":"BASE_URL","contentType":"application/json","postData":"{}","gameTableCbId":3}""")
        val post = JSONObject(payload(nextToUnity("postDataAsyncAnswer")).getString("result"))
        // The post's callbackID 3 is the gameTableCbId it was sent with.
        assertEquals(3, post.getInt("callbackID"))
        assertEquals(1000, JSONObject(post.getString("responseString")).getInt("onlineUsers"))
        // Each request reaches the server once, so there are two in total.
        assertEquals(2, server.requests.count { it == "player/getOnlineUsers" })
    }

    @Test
    fun upgradeCheckOfThePlayStoreBuildOpensTheStoreAndStoreErrorsReachUnity() {
        launchLobby()
        ask("checkForUpdate", """{"isUserInitiated":true}""")
        // The check here ends in a market details link rather than an update offer.
        assertEquals("details", nextStarted { it.data?.scheme == "market" }.data!!.host)

        ask("sendPlayStoreUpdateError", """{"errorMessage":"Update not available"}""")
        // The store error's text comes back to Unity unchanged under errorMessage.
        assertEquals("Update not available", payload(nextToUnity("noUpdateAvailable")).getString("errorMessage"))
    }

    @Test
    fun webviewIsCreatedAnsweredAndDestroyed() {
        launchLobby()
        ask("UNITY_CREATE_WEBVIEW", """{"webviewId":"7801","webviewType":"FULLSCREEN","url":"rcspa/kyc","orientation":"portrait"}""")
        // The started intent is built into a real FullscreenWebviewActivity with setup, so the
        // page loads and onWebviewLoaded can be sent.
        val page = Robolectric.buildActivity(FullscreenWebviewActivity::class.java, nextStarted("FullscreenWebviewActivity")).setup()
        assertEquals("7801", payload(nextToUnity("onWebviewLoaded")).getJSONObject("result").getString("webviewId"))
        assertTrue(BaseWebviewUtility.utilityWebviewIdMap.containsKey("7801"))

        page.pause().stop().destroy()
        // Closing the page sends onAddCashClosed, and the id leaves the map only later, hence the
        // wait.
        nextToUnity("onAddCashClosed")
        awaitTrue { !BaseWebviewUtility.utilityWebviewIdMap.containsKey("7801") }

        ask("destroyOverlayIfExists")
        // destroyOverlayIfExists still answers isSuccess true after the page is gone.
        assertTrue(payload(nextToUnity("onOverlayClosed")).getBoolean("isSuccess"))
    }

    @Test
    fun overlayPageOnTheBrandLabelUnderAnotherTopLevelDomainIsLoadedUnderTheBaseUrl() {
        launchLobby()
        val page = "https://www.${LoginContentProvider.MY11CIRCLE_NAME}.example/offer"
        ask("UNITY_CREATE_WEBVIEW", """{"webviewId":"7802","webviewType":"OVERLAY","url":"$page","metaData":"{\"IS_FULLSCREEN_OVERLAY_WEBPAGE\":\"true\"}"}""")
        // webLoadUrl is filled in after the entry appears, so the wait holds until it is
        // non-empty.
        val overlay = await { BaseWebviewUtility.utilityWebviewIdMap["7802"]?.takeIf { it.webLoadUrl.isNotEmpty() } }
        // The page on the brand label under another top-level domain is not loaded as given: the
        // load URL is the overlay's baseUrl with the full page URL appended.
        assertEquals(overlay.baseUrl + page, overlay.webLoadUrl)
    }

    @Test
    fun webviewPageMessageReachesUnity() {
        val lobby = launchLobby().get()
        ask("UNITY_CREATE_WEBVIEW", """{"webviewId":"7800","webviewType":"WINDOW","url":"rcspa/help","metaData":"{\"posX\":0,\"posY\":0,\"height\":300,\"width\":400}"}""")
        // the page calls the "Android" object its WebView carries, as its script does
        val page = await { findWebView(lobby.window.decorView)?.let { shadowOf(it).getJavascriptInterface("Android") as? JsInterfaceHandler } }
        // The page's message goes out with id 405 and reaches Unity as the payload of
        // generic_message_to_unity.
        page.sendMessage(405, "hello from the page")
        assertEquals("hello from the page", payload(nextToUnity("generic_message_to_unity")).getString("payload"))
    }

    /**
     * Searches depth first and returns the first WebView in child order, or null when the tree
     * holds none.
     */
    private fun findWebView(view: android.view.View): WebView? = when (view) {
        is WebView -> view
        is android.view.ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findWebView(view.getChildAt(it)) }
        else -> null
    }

    /** Starts the app-usage timer as a user in a regulated state, and waits until it has counted time. */
    private fun startAppTimerInARegulatedState() {
        // commit, not apply, stores the state before the timer reads it. The regulated-states list
        // holds "assam" in lower case, yet the timer still runs for "Assam".
        PreferenceManager.getInstance().unitySharedPref.edit().putString("geolocation_state", "Assam").commit()
        KrakenApplication.updateRuntimeVar("regulatedStates", arrayListOf("assam"))
        KrakenApplication.updateRuntimeVar("appTimerEnabled", true)
        // A 100 ms initial delay and repeat interval let the timer count time within the test.
        KrakenApplication.updateRuntimeVar("appTimerInitialDelay", 100L)
        KrakenApplication.updateRuntimeVar("appTimerRepeatInterval", 100L)
        KrakenApplication.updateRuntimeVar("appTimerResumeWindow", 60000L)
        NativeUtil.startAppTimer()
        // Waiting for counted time proves the timer really started before the tests pause it.
        awaitTrue { AppTimer.totalForegorundTime > 0 }
    }

    @Test
    fun appUsageTimerCountsNoMoreTimeOnceItIsPaused() {
        startAppTimerInARegulatedState()
        // true moves the app to the background and pauses the timer.
        NativeUtil.handleTimerOnAppStateChanged(true)
        val counted = AppTimer.totalForegorundTime

        // A second background call, and a stop (logout) while in the background, find it paused.
        NativeUtil.handleTimerOnAppStateChanged(true)
        NativeUtil.stopTimer()

        // The total is unchanged, so neither the second background call nor the stop added time.
        assertEquals(counted, AppTimer.totalForegorundTime)
    }

    @Test
    fun appUsageTimerRunsPausesAndStopsFromNativeUtil() {
        startAppTimerInARegulatedState()
        // AppTimer.job is read again after each call, since resuming makes it active again.
        assertTrue(AppTimer.job!!.isActive)
        NativeUtil.handleTimerOnAppStateChanged(true)
        // A background call cancels the running job.
        assertTrue(AppTimer.job!!.isCancelled)
        NativeUtil.handleTimerOnAppStateChanged(false)
        assertTrue(AppTimer.job!!.isActive)
        NativeUtil.stopTimer()
        // stopTimer leaves the job cancelled.
        assertTrue(AppTimer.job!!.isCancelled)
    }
}
