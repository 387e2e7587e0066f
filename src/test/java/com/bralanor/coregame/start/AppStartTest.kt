package com.bralanor.coregame.start

import android.Manifest
import android.app.Activity
import com.bralanor.coregame.common.deeplink.util.PreferenceManager
import com.bralanor.coregame.common.utility.zk.ZKUtil
import com.bralanor.onboarding.login.ui.LoginActivity
import gameserver.GameServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The app starts from its manifest: the Application boots, the launcher hands on to onboarding,
 * and a new user signs in with the OTP the game-server stand-in issues and reaches the lobby.
 */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @Test
    fun launcherBootsTheAppAndANewUserGoesThroughTheOtpToTheLobby() {
        val server = GameServer.start()
        try {
            // The app's own host setting and its cached config point it at the game-server stand-in.
            PreferenceManager.getInstance().setSetup(server.baseUrl)
            val config = server.zkConfig()
            ZKUtil.setZKData(config, config.toString(), ZKUtil.ZKSource.RC)
            val driver = AppDriver()
            // The user allows the location and notification permissions the splash asks for.
            shadowOf(driver.app).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.POST_NOTIFICATIONS
            )
            assertEquals("com.bralanor.coregame.KrakenApplication", driver.app.javaClass.name)
            // launcher -> placeholder -> splash -> login, the launch extras handed on to the splash
            var screen: Activity = driver.start(driver.launchIntent(null).putExtra("source", "home_icon"))
            while (screen !is LoginActivity) {
                val next = driver.awaitNext(Duration.ofSeconds(30)) ?: error("stopped at ${screen.javaClass.name}")
                screen = driver.start(next)
            }
            assertEquals(listOf("DeepLinkActivity", "PlaceholderActivity", "SplashActivity", "LoginActivity"),
                driver.started.map { it.javaClass.simpleName })
            assertEquals("home_icon", driver.started[2].intent.getStringExtra("source"))
            assertTrue(server.requests.toString(), server.requests.any { it.endsWith("getNativeAbConfig") })
            val mobile = "9876543210"
            if (!screen.hasUserConfirmedEighteenPlus) screen.mBinding.checkboxTV.performClick()
            screen.mBinding.mobileEt.setText(mobile)
            screen.mBinding.registerBtn.performClick()
            val otp = driver.until(Duration.ofSeconds(30)) { server.otpFor(mobile) }
            assertNotNull("no OTP issued: ${server.requests}", otp)
            driver.settle(Duration.ofSeconds(2))
            // Typing the sixth digit submits the OTP.
            screen.mBinding.mobileEt.setText(otp)
            val lobby = driver.until(Duration.ofSeconds(30)) {
                driver.nextStarted()?.takeIf { it.component?.className?.endsWith("UnityActivity") == true }
            }
            assertEquals(mobile, server.loggedInMobile)
            assertNotNull("the lobby did not open", lobby)
        } finally {
            server.stop()
        }
    }
}
