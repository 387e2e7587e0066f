package com.bralanor.coregame.start

import com.bralanor.coregame.common.deeplink.util.PreferenceManager
import com.bralanor.coregame.common.utility.zk.ZKUtil
import com.zalmeza.android.fpjs_pro.Configuration
import com.zalmeza.android.server.FingerprintServer
import gameserver.GameServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The start command (see README): boots the app under Robolectric, launches the launcher activity
 * (with the deep link in the system property start.url, if given), follows each activity that is
 * started and prints what each screen shows. The game server and the fingerprint server are the
 * stand-ins in stubs/, on this machine's loopback. Not part of the test run.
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
            Configuration.defaultEndpointUrl = fingerprint.url
            val driver = AppDriver()
            // The user allows the location and notification permissions the splash asks for.
            org.robolectric.Shadows.shadowOf(driver.app).grantPermissions(
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION,
                android.Manifest.permission.POST_NOTIFICATIONS
            )
            val url = System.getProperty("start.url")
            println("start: ${driver.app.javaClass.name}" + if (url.isNullOrBlank()) "" else " with $url")
            driver.follow(driver.launchIntent(url)) { activity ->
                driver.settle(java.time.Duration.ofSeconds(3))
                AppDriver.screen(activity).forEach(::println)
            }
        } finally {
            fingerprint.stop()
            server.stop()
        }
    }
}
