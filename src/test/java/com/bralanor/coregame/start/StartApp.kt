package com.bralanor.coregame.start

import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Bundle
import com.bralanor.coregame.common.deeplink.util.PreferenceManager
import com.bralanor.coregame.common.utility.fingerprint.FingerPrintUtility
import com.bralanor.coregame.common.utility.general.RouterUtility
import com.bralanor.coregame.common.utility.zk.ZKUtil
import com.bralanor.dynamicrc.unitymodule.comm.bridge.KrakenUnityBridge
import com.bralanor.dynamicrc.unitymodule.comm.interfaces.IUnityCallback
import com.bralanor.onboarding.login.ui.LoginActivity
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import com.google.gson.Gson
import com.zalmeza.android.server.FingerprintServer
import gameserver.GameServer
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.time.Duration

/**
 * The start command (see README): boots the app under Robolectric, launches the launcher activity
 * (with the deep link in the system property start.url, if given), follows each activity that is
 * started and prints what each screen shows. The game server and the fingerprint server are the
 * stand-ins in stubs/, on this machine's loopback. Not part of the test run.
 *
 * With a deep link, the user then signs in at the login screen with the OTP the game server sends,
 * the lobby (Unity host) opens, and the Unity side's "lobby loaded" call lets the app route the
 * link; what the app sends to Unity is printed, and the answer of the fingerprint lookup that the
 * OTP login starts (the visitor id from the fingerprint stand-in, reaching FINGERPRINT_RESPONSE).
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        val server = GameServer.start()
        val fingerprint = FingerprintServer()
        try {
            // The app's own host setting and its cached config point it at the stand-ins.
            PreferenceManager.getInstance().setSetup(server.baseUrl)
            val config = server.zkConfig()
            ZKUtil.setZKData(config, config.toString(), ZKUtil.ZKSource.RC)
            val driver = AppDriver()
            // The app's fingerprint-host setting (manifest meta-data) points at the fingerprint stand-in.
            val appInfo = shadowOf(driver.app.packageManager).getInternalMutablePackageInfo(driver.app.packageName).applicationInfo
            appInfo.metaData = (appInfo.metaData ?: Bundle()).apply { putString(FingerPrintUtility.FINGERPRINT_HOST_SETTING, fingerprint.url) }
            // The user allows the location and notification permissions the splash asks for.
            shadowOf(driver.app).grantPermissions(
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION,
                android.Manifest.permission.POST_NOTIFICATIONS
            )
            // The device is online: the system keeps its sticky connectivity broadcast.
            @Suppress("DEPRECATION")
            driver.app.sendStickyBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NETWORK_TYPE, ConnectivityManager.TYPE_WIFI))
            val url = System.getProperty("start.url")
            println("start: ${driver.app.javaClass.name}" + if (url.isNullOrBlank()) "" else " with $url")
            val screens = driver.follow(driver.launchIntent(url)) { activity -> show(driver, activity) }
            val login = screens.lastOrNull() as? LoginActivity
            if (url.isNullOrBlank() || login == null) return
            signInAndLoadTheLobby(driver, server, login)
        } finally {
            fingerprint.stop()
            server.stop()
        }
    }

    private fun show(driver: AppDriver, activity: Activity) {
        driver.settle(Duration.ofSeconds(3))
        AppDriver.screen(activity).forEach(::println)
    }

    private fun signInAndLoadTheLobby(driver: AppDriver, server: GameServer, login: LoginActivity) {
        val mobile = "9876543210"
        println("user: confirms 18+, types $mobile and taps ${login.mBinding.registerBtn.text}")
        if (!login.hasUserConfirmedEighteenPlus) login.mBinding.checkboxTV.performClick()
        login.mBinding.mobileEt.setText(mobile)
        login.mBinding.registerBtn.performClick()
        val otp = driver.until(Duration.ofSeconds(30)) { server.otpFor(mobile) } ?: return println("no OTP came")
        // The fingerprint lookup the OTP login starts: its answer reaches the app on the bus.
        val toApp = java.util.concurrent.ConcurrentLinkedQueue<String>()
        EventBus.getDefault().register(object {
            @Subscribe
            fun onEvent(event: PGEvent) {
                if (event.eventData.name != "FINGERPRINT_RESPONSE") return
                val body = JSONObject(RouterUtility.extractBodyFromNetworkResponse(event.payloadInfo))
                toApp += "FINGERPRINT_RESPONSE ${event.eventData.type} visitorId ${body.optString("visitorId")}"
            }
        })
        driver.settle(Duration.ofSeconds(2))
        println("user: types the OTP $otp")
        login.mBinding.mobileEt.setText(otp)
        val lobbyIntent = driver.until(Duration.ofSeconds(30)) {
            driver.nextStarted()?.takeIf { it.component?.className?.endsWith("UnityActivity") == true }
        } ?: return println("the lobby did not open")
        val toUnity = java.util.concurrent.ConcurrentLinkedQueue<String>()
        KrakenUnityBridge.setUnityCallback(object : IUnityCallback {
            override fun onExecute(requestCode: Int, responseCode: Int, data: String) {
                toUnity += JSONObject(data).optJSONObject("eventInfo")?.optString("name") + " " + JSONObject(data).optString("payload")
            }
        })
        show(driver, driver.start(lobbyIntent))
        // As the system does for the app's network callback while the device is online.
        val cm = driver.app.getSystemService(ConnectivityManager::class.java)
        val network = cm.activeNetwork ?: return println("no network")
        shadowOf(cm).setNetworkCapabilities(network, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        })
        shadowOf(cm).networkCallbacks.forEach { it.onAvailable(network) }
        println("unity: lobby loaded")
        KrakenUnityBridge.requestNative(Gson().toJson(EventInfo("onLobbyLoaded", "unity_native_callback")), "",
            Gson().toJson(EventInfo("na", "na")))
        driver.settle(Duration.ofSeconds(5))
        generateSequence { toApp.poll() }.forEach { println("to app: $it") }
        // A screen the routed link opens over the lobby (a fullscreen webview).
        driver.nextStarted()?.let { show(driver, driver.start(it)) }
        generateSequence { toUnity.poll() }.forEach { println("to unity: $it") }
    }
}
