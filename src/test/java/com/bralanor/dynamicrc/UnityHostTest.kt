package com.bralanor.dynamicrc

import android.os.Bundle
import android.os.Looper
import com.bralanor.coregame.KrakenApplication
import com.bralanor.apptimer.AppTimer
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.deeplink.util.PreferenceManager
import com.bralanor.dynamicrc.unitymodule.comm.bridge.KrakenUnityBridge
import com.bralanor.dynamicrc.unitymodule.comm.interfaces.IUnityCallback
import com.bralanor.dynamicrc.unitymodule.ui.UnityActivity
import com.bralanor.dynamicrc.unitymodule.unity.controllers.RummyGameController
import com.bralanor.dynamicrc.unitymodule.webview.base.BaseWebviewUtility
import com.bralanor.dynamicrc.unitymodule.webview.handler.JsInterfaceHandler
import com.bralanor.dynamicrc.unitymodule.webview.webview_types.WindowWebviewUtility
import com.bralanor.pgeventbus.event.EventInfo
import com.google.gson.Gson
import com.unity3d.player.UnityPlayer
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.LinkedBlockingQueue

/**
 * Plays Unity's side: requests go in through KrakenUnityBridge's statics, answers come back
 * through the IUnityCallback Unity registers.
 */
@RunWith(RobolectricTestRunner::class)
class UnityHostTest {
    private val toUnity = LinkedBlockingQueue<JSONObject>()
    private val unity = object : IUnityCallback {
        override fun onExecute(requestCode: Int, responseCode: Int, data: String) {
            toUnity.add(JSONObject(data))
        }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun info(name: String, type: String = "unity_native_callback") = Gson().toJson(EventInfo(name, type))

    /** The next event Unity received, after letting posted deliveries run. */
    private fun nextToUnity(): JSONObject {
        repeat(20) {
            idle()
            toUnity.poll()?.let { return it }
            Thread.sleep(50)
        }
        throw AssertionError("nothing reached Unity")
    }

    private fun launchLobby(): UnityActivity {
        val app = RuntimeEnvironment.getApplication()
        NativeUtil.launchUnityActivity(app, Bundle(), android.content.Intent.FLAG_ACTIVITY_NEW_TASK)
        val intent = shadowOf(app).nextStartedActivity
        return Robolectric.buildActivity(UnityActivity::class.java, intent).setup().get()
    }

    @Before
    fun setUp() {
        KrakenApplication.updateRuntimeVar("threadMode", "main")
        KrakenApplication.updateRuntimeVar("loggerFileSizeLimitInKB", 64)
        KrakenApplication.updateRuntimeVar("lobbysocketMsgConstant", """{"HEARTBEAT_REQ":1,"HEARTBEAT_RES":2,"READY":3}""")
        KrakenUnityBridge.setUnityCallback(unity)
    }

    @Test
    fun lobbyLaunchStartsUnityWithTheRummyControllerAndLogsOut() {
        val activity = launchLobby()
        assertTrue(KrakenUnityBridge.unityGameController is RummyGameController)
        assertTrue(activity.window.decorView.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) is UnityPlayer)

        var switched = false
        activity.switchGame("GAME_TYPE_REVERIE", Runnable { switched = true })
        assertTrue(switched)

        toUnity.clear()
        activity.logoutFromUnity()
        val logout = nextToUnity()
        assertEquals("doLogout", logout.getJSONObject("eventInfo").getString("name"))
        assertEquals("true", JSONObject(JSONObject(logout.getString("payload")).getString("result")).getString("logoutStatus"))
    }

    @Test
    fun unityRequestsAreAnsweredSyncAndAsync() {
        launchLobby()
        val sync = JSONObject(KrakenUnityBridge.requestNativeSync(info("getGameIdentifier"), "", info("gameIdAnswer")))
        assertEquals("gameIdAnswer", sync.getJSONObject("eventInfo").getString("name"))
        assertTrue(JSONObject(sync.getString("payload")).getJSONObject("result").has("gameIdentifier"))
        assertEquals("null", KrakenUnityBridge.requestNativeSync(info("noSuchSyncName"), "", info("na")))
        assertTrue(KrakenUnityBridge.requestNativeConfigSync().isNotBlank())

        toUnity.clear()
        KrakenUnityBridge.requestNative(info("isWhatsappInstalled"), "{}", info("whatsappAnswer"))
        val answer = nextToUnity()
        assertEquals("whatsappAnswer", answer.getJSONObject("eventInfo").getString("name"))
        assertEquals(false, JSONObject(answer.getString("payload")).getJSONObject("result").getBoolean("isWhatsappInstalled"))
    }

    @Test
    fun routerGroupsAnswerUnity() {
        launchLobby()
        toUnity.clear()
        KrakenUnityBridge.requestNative(info("CHECK_USAGE_ACCESS_PERM_STATUS"), "{}", info("usageAnswer"))
        val usage = nextToUnity()
        assertEquals("usageAnswer", usage.getJSONObject("eventInfo").getString("name"))
        assertTrue(JSONObject(usage.getString("payload")).getJSONObject("result").has("status"))

        KrakenUnityBridge.requestNative(info("hasGPSTechError"), "{}", info("gpsAnswer"))
        val gps = nextToUnity()
        assertEquals("gpsAnswer", gps.getJSONObject("eventInfo").getString("name"))
        assertTrue(JSONObject(gps.getString("payload")).getJSONObject("result").has("hasGPSTechError"))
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
        repeat(10) { Thread.sleep(50); idle() }
        assertTrue(AppTimer.job!!.isActive)
        NativeUtil.handleTimerOnAppStateChanged(true)
        val pausedAt = AppTimer.totalForegorundTime
        assertTrue(pausedAt > 0)
        assertTrue(AppTimer.job!!.isCancelled)
        NativeUtil.handleTimerOnAppStateChanged(false)
        assertTrue(AppTimer.job!!.isActive)
        NativeUtil.stopTimer()
        assertTrue(AppTimer.job!!.isCancelled)
    }

    @Test
    fun webviewPageMessageReachesUnity() {
        launchLobby()
        val webview = WindowWebviewUtility()
        BaseWebviewUtility.utilityWebviewIdMap["7800"] = webview
        webview.webviewId = "7800"
        toUnity.clear()
        JsInterfaceHandler(webview).sendMessage(405, "hello from the page")
        val message = nextToUnity()
        assertEquals("generic_message_to_unity", message.getJSONObject("eventInfo").getString("name"))
        assertEquals("hello from the page", JSONObject(message.getString("payload")).getString("payload"))
    }
}
