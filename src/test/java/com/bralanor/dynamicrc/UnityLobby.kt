package com.bralanor.dynamicrc

import android.content.Intent
import android.content.pm.PackageManager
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
import com.google.gson.Gson
import gameserver.GameServer
import org.json.JSONObject
import org.junit.After
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration
import java.util.concurrent.LinkedBlockingQueue

/**
 * Plays Unity's side: requests go in through KrakenUnityBridge's statics, answers come back
 * through the IUnityCallback Unity registers. The app is pointed at the game-server stand-in
 * through its cached ZK config. The app's modules are process-wide singletons built for the first
 * application of a JVM, so a job that needs its own application's files runs in a class of its own.
 */
abstract class UnityLobby {
    private val toUnity = LinkedBlockingQueue<JSONObject>()
    private val unity = object : IUnityCallback {
        override fun onExecute(requestCode: Int, responseCode: Int, data: String) {
            toUnity.add(JSONObject(data))
        }
    }
    protected lateinit var server: GameServer

    /**
     * Steps the main looper 50 ms at a time until [value] gives an answer: for at least [seconds]
     * of looper time and of real time, however slow the machine is.
     */
    protected fun <T : Any> await(seconds: Long = 20, value: () -> T?): T {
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

    protected fun awaitTrue(condition: () -> Boolean) = await { if (condition()) true else null }

    protected fun info(name: String, type: String = "unity_native_callback") = Gson().toJson(EventInfo(name, type))

    protected fun ask(name: String, payload: String = "{}") = KrakenUnityBridge.requestNative(info(name), payload, info("${name}Answer"))

    protected fun sync(name: String) = JSONObject(KrakenUnityBridge.requestNativeSync(info(name), "", info("${name}Answer")))

    /** The next event named [name] that reached Unity; others are passed over. */
    protected fun nextToUnity(name: String): JSONObject = await {
        generateSequence { toUnity.poll() }.firstOrNull { it.getJSONObject("eventInfo").getString("name") == name }
    }

    protected fun payload(event: JSONObject) = JSONObject(event.getString("payload"))

    /** The next activity start the app asked for that [matches]. */
    protected fun nextStarted(matches: (Intent) -> Boolean): Intent = await {
        generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }.firstOrNull(matches)
    }

    protected fun nextStarted(name: String) = nextStarted { it.component?.className?.endsWith(name) == true }

    protected fun launchLobby(): ActivityController<UnityActivity> {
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
}
