package com.bralanor.onboarding

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.EditText
import com.bralanor.coregame.common.deeplink.util.PreferenceManager
import com.bralanor.coregame.common.utility.zk.ZKUtil
import com.bralanor.coregame.start.AppDriver
import com.bralanor.onboarding.login.ui.LoginActivity
import com.bralanor.onboarding.placeholder.ui.PlaceholderActivity
import com.bralanor.onboarding.splash.ui.SplashActivity
import com.bralanor.onboarding.two_factor_auth.ui.TwoFactorAuthenticationActivity
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import com.bralanor.onboarding.communication.bridge.KrakenOnBoardingBridge
import com.bralanor.onboarding.communication.util.PGEventRequestUtil
import gameserver.GameServer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The onboarding flow against the game-server stand-in: the app is pointed at it through its own
 * cached ZK config, the way a synced config points it at the real hosts.
 */
@RunWith(RobolectricTestRunner::class)
class OnboardingTest {
    private lateinit var server: GameServer
    private lateinit var driver: AppDriver
    private val mobile = "9876543210"

    @Before
    fun setUp() {
        // The app's own package is installed from the Play Store on a device.
        shadowOf(RuntimeEnvironment.getApplication().packageManager)
            .setInstallSourceInfo(RuntimeEnvironment.getApplication().packageName, "com.android.vending", "com.android.vending")
        server = GameServer.start()
        // The app's own host setting ("setup") and its cached ZK config point it at the stand-in.
        PreferenceManager.getInstance().setSetup(server.baseUrl)
        val config = server.zkConfig()
        ZKUtil.setZKData(config, config.toString(), ZKUtil.ZKSource.RC)
        driver = AppDriver()
    }

    @After
    fun tearDown() = server.stop()

    /** The start of an activity named like [name] the app asked for within [seconds] of real time. */
    private fun awaitStarted(name: String, seconds: Long): Intent? {
        val end = System.currentTimeMillis() + seconds * 1000
        var steps = 0L
        // at least [seconds] of the looper's clock and of real time, however slow the machine is
        do {
            var next = driver.nextStarted()
            while (next != null) {
                if (next.component?.className?.contains(name) == true) return next
                next = driver.nextStarted()
            }
            driver.settle(Duration.ofMillis(200))
            steps++
        } while (steps < seconds * 5 || System.currentTimeMillis() < end)
        return null
    }

    /** Settles the app until [done] holds, for at most [seconds] of looper time and real time. */
    private fun settleUntil(seconds: Long, done: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000
        var steps = 0L
        while (!done() && (steps < seconds * 5 || System.currentTimeMillis() < end)) {
            driver.settle(Duration.ofMillis(200))
            steps++
        }
    }

    /** The lobby launch (the Unity host); the app's timers run on real delays. */
    private fun lobbyStarted(seconds: Long = 15): Intent? = awaitStarted("Unity", seconds)

    private fun login(): LoginActivity {
        val login = driver.start(Intent(driver.app, LoginActivity::class.java)) as LoginActivity
        // The 18+ confirmation the screen asks for before a registration.
        if (!login.hasUserConfirmedEighteenPlus) login.mBinding.checkboxTV.performClick()
        login.mBinding.mobileEt.setText(mobile)
        login.mBinding.registerBtn.performClick()
        settleUntil(20) { server.otpFor(mobile) != null }
        driver.settle(Duration.ofSeconds(2)) // the answer reaches the screen
        return login
    }

    @Test
    fun aNativeNetworkRequestIsAnsweredOnTheModuleResponseFlow() = runBlocking {
        val reply = async(Dispatchers.IO) {
            withTimeout(5000) { KrakenOnBoardingBridge.moduleResponseFlow.first { "onlineUsers" in it } }
        }
        delay(100)
        KrakenOnBoardingBridge.requestNative(
            PGEventRequestUtil.createEventInfo("api", "network"),
            PGEventRequestUtil.createNetworkPayload("GET", "application/json", server.baseUrl + "player/getOnlineUsers", null, null),
            PGEventRequestUtil.createEventInfo("onboarding_module_response", "onboarding_native_callback", "syncOnlinePlayers")
        )
        assertTrue(reply.await().contains("syncOnlinePlayers"))
    }

    @Test
    fun placeholderStartsSplashWithTheLaunchExtras() {
        val launch = Intent(driver.app, PlaceholderActivity::class.java).putExtra("source", "test")
        driver.start(launch)
        val next = driver.nextStarted()
        assertEquals(SplashActivity::class.java.name, next?.component?.className)
        assertEquals("test", next?.getStringExtra("source"))
    }

    @Test
    fun splashSendsANewUserToLogin() {
        // The user has already allowed location and notifications on this device.
        shadowOf(driver.app).grantPermissions(
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.POST_NOTIFICATIONS
        )
        driver.start(Intent(driver.app, SplashActivity::class.java))
        assertNotNull("requests: ${server.requests}", awaitStarted(LoginActivity::class.java.name, 20))
        assertTrue(server.requests.toString(), server.requests.any { it.endsWith("getNativeAbConfig") })
    }

    @Test
    fun mobileOtpLoginReachesTheLobby() {
        val login = login()
        val otp = server.otpFor(mobile)
        assertNotNull("no OTP issued: ${server.requests}", otp)
        login.mBinding.mobileEt.setText(otp)
        login.mBinding.registerBtn.performClick()
        settleUntil(20) { server.loggedInMobile != null }
        assertEquals(mobile, server.loggedInMobile)
        assertNotNull(lobbyStarted())
    }

    @Test
    fun aWrongOtpShowsTheErrorAndStaysOnLogin() {
        val login = login()
        login.mBinding.mobileEt.setText("000000")
        login.mBinding.registerBtn.performClick()
        driver.settle(Duration.ofSeconds(3))
        assertNull(server.loggedInMobile)
        assertNull(lobbyStarted(seconds = 2))
        assertEquals(View.VISIBLE, login.mBinding.editTextErrorTV.visibility)
    }

    @Test
    fun anOtpReadFromTheSmsSignsIn() {
        val login = login()
        val sms = Intent(SmsRetriever.SMS_RETRIEVED_ACTION).putExtras(Bundle().apply {
            putParcelable(SmsRetriever.EXTRA_STATUS, Status(CommonStatusCodes.SUCCESS))
            putString(SmsRetriever.EXTRA_SMS_MESSAGE, "<#> ${server.otpFor(mobile)} is your OTP")
        })
        login.sendBroadcast(sms)
        shadowOf(Looper.getMainLooper()).idle()
        settleUntil(20) { server.loggedInMobile != null }
        assertEquals(mobile, server.loggedInMobile)
    }

    @Test
    fun twoFactorOtpIsVerifiedThenTheLobbyOpens() {
        val otp = server.requireTwoFactor(mobile)
        // Login error 120 opens the two-factor screen from the login screen, as the login stage does.
        val login = driver.start(Intent(driver.app, LoginActivity::class.java)) as LoginActivity
        val loginError = JSONObject().put("ErrorCode", 120).put("authType", 1).put("mobile", mobile).toString()
        login.showTwoFactorAuthPage(mobile, "secret", loginError, 890)
        val intent = generateSequence { driver.nextStarted() }
            .first { it.component?.className == TwoFactorAuthenticationActivity::class.java.name }
        val twoFactor = driver.start(intent)
        twoFactor.findViewById<EditText>(R.id.id_otp_ph_text).setText(otp)
        twoFactor.findViewById<View>(R.id.id_confirm_btn).performClick()
        settleUntil(20) { server.loggedInMobile != null }
        assertEquals(mobile, server.loggedInMobile)
        assertNotNull(lobbyStarted())
    }
}
