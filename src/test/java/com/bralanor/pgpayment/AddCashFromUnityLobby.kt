package com.bralanor.pgpayment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.deeplink.util.PreferenceManager
import com.bralanor.coregame.common.utility.zk.ZKUtil
import com.bralanor.coregame.rnmodule.util.ConnectionStatusReceiver
import com.bralanor.dynamicrc.unitymodule.comm.bridge.KrakenUnityBridge
import com.bralanor.dynamicrc.unitymodule.comm.interfaces.IUnityCallback
import com.bralanor.dynamicrc.unitymodule.ui.UnityActivity
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgwebview.ui.FullscreenWebviewActivity
import com.google.gson.Gson
import gameserver.GameServer
import org.json.JSONObject
import org.junit.After
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.UUID
import java.util.concurrent.LinkedBlockingQueue

/**
 * The payment module as the Unity lobby drives it: the lobby opens the add-cash page, whose screen
 * sets the module up on the app's own settings; Unity's `payment` requests go in through
 * KrakenUnityBridge and each answer comes back on the callback Unity registered. The add-cash
 * backend is the game-server stand-in.
 */
abstract class AddCashFromUnityLobby {

    protected val app = RuntimeEnvironment.getApplication()
    private val toUnity = LinkedBlockingQueue<JSONObject>()
    private val unity = object : IUnityCallback {
        override fun onExecute(requestCode: Int, responseCode: Int, data: String) {
            toUnity.add(JSONObject(data))
        }
    }
    protected lateinit var server: GameServer
    protected lateinit var addCash: Activity

    /** Steps the main looper 50 ms at a time until [value] gives an answer (20 s of looper and of real time). */
    protected fun <T : Any> await(value: () -> T?): T {
        val end = System.currentTimeMillis() + 20_000
        var steps = 0
        while (steps < 400 || System.currentTimeMillis() < end) {
            value()?.let { return it }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            steps++
            Thread.sleep(5)
        }
        return value() ?: throw AssertionError("nothing came within 20 s")
    }

    protected fun nextStarted(name: String): Intent = await {
        generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull { it.component?.className?.endsWith(name) == true }
    }

    private fun info(name: String, type: String) = Gson().toJson(EventInfo(name, type))

    /** The next screen the add-cash screen opened for a result. */
    protected fun startedForResult() = await {
        generateSequence { shadowOf(addCash).nextStartedActivityForResult }
            .firstOrNull { it.intent.component?.className !in listOf(UnityActivity::class.java.name, FullscreenWebviewActivity::class.java.name) }
    }

    /** Settings of the app a test gives before the lobby starts. */
    protected open fun beforeLobby() {}

    @Before
    fun openAddCashPage() {
        server = GameServer.start()
        PreferenceManager.getInstance().setSetup(server.baseUrl)
        val config = server.zkConfig()
        ZKUtil.setZKData(config, config.toString(), ZKUtil.ZKSource.RC)
        ConnectionStatusReceiver.setNetworkConnected(true)
        KrakenApplication.updateRuntimeVar("threadMode", "main")
        KrakenApplication.updateRuntimeVar("loggerFileSizeLimitInKB", 64)
        beforeLobby()
        KrakenUnityBridge.setModulesReInitialized(false)
        KrakenUnityBridge.setUnityCallback(unity)
        NativeUtil.launchUnityActivity(app, Bundle(), Intent.FLAG_ACTIVITY_NEW_TASK)
        Robolectric.buildActivity(UnityActivity::class.java, nextStarted("UnityActivity")).setup()
        // A webview id of its own for each test: the webview module's listeners outlive a test.
        val page = JSONObject().put("webviewId", UUID.randomUUID().toString()).put("webviewType", "FULLSCREEN")
            .put("url", "showAddCashPage.html").put("orientation", "portrait")
        KrakenUnityBridge.requestNative(info("UNITY_CREATE_WEBVIEW", "unity_native_callback"), page.toString(),
            info("unity_native_callback", "unity_native_callback"))
        addCash = Robolectric.buildActivity(FullscreenWebviewActivity::class.java, nextStarted("FullscreenWebviewActivity")).setup().get()
    }

    @After
    fun stopServer() = server.stop()

    protected fun post(name: String, payload: String) =
        KrakenUnityBridge.requestNative(info(name, "payment"), payload, info("addCash", "unity_native_callback"))

    /** The payload of the next answer that reached Unity for its add-cash requests. */
    protected fun answer(): JSONObject = await {
        generateSequence { toUnity.poll() }.firstOrNull { it.getJSONObject("eventInfo").getString("name") == "addCash" }
    }.let { JSONObject(it.getString("payload")) }

    protected fun request(name: String, payload: String): JSONObject {
        post(name, payload)
        return answer()
    }

    private fun paymentData(gateway: String) = JSONObject()
        .put("gatewayName", gateway).put("addCashSource", "lobby").put("upiApp", "com.example.upi")
        .put("initPaymentHttpRequestData", JSONObject().put("headers",
            JSONObject().put("X-FT-Initiation-Point", "LOBBY").put("X-FT-Initiation-UUID", "7")))

    protected fun payByUpi(gateway: String) = post("INITIATE_PAYMENT", JSONObject().put("gateway", gateway)
        .put("paymentData", paymentData(gateway).toString()).put("paymentType", 1).toString())
}
