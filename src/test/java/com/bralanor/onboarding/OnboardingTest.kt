package com.bralanor.onboarding

import android.content.Intent
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.bralanor.coregame.KrakenApplication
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
import com.bralanor.onboarding.common.response.ApiResponse
import com.bralanor.onboarding.common.response.doOnFailure
import com.bralanor.onboarding.common.response.doOnSuccess
import gameserver.GameServer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowResources
import org.robolectric.util.reflector.ForType
import org.robolectric.util.reflector.Reflector.reflector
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
        // The server starts first because the host setting and the ZK config both come from it.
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
        // With seconds = 20, the loop runs at least 100 steps of 200 ms (20 s of looper time) and
        // also keeps going until 20 s of real time have passed. It returns null rather than
        // failing.
        val end = System.currentTimeMillis() + seconds * 1000
        var steps = 0L
        // at least [seconds] of the looper's clock and of real time, however slow the machine is
        do {
            // Each round drains every start the app asked for. A start whose class name does not
            // contain name is dropped, so a later call cannot see it.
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
        // done is checked before each step. A timeout raises nothing, so the caller's next
        // assertion is what reports it.
        while (!done() && (steps < seconds * 5 || System.currentTimeMillis() < end)) {
            driver.settle(Duration.ofMillis(200))
            steps++
        }
    }

    /** The lobby launch (the Unity host); the app's timers run on real delays. */
    private fun lobbyStarted(seconds: Long = 30): Intent? = awaitStarted("Unity", seconds)

    /**
     * Starts the login screen, ticks the 18+ box if needed, enters the mobile and registers, then
     * waits until the server has issued an OTP. The OTP step later reuses mobileEt for the code.
     */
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
        // The collector runs on IO and gets 100 ms to start before the request goes out.
        // withTimeout fails the test if no item containing onlineUsers arrives within 5 s.
        val reply = async(Dispatchers.IO) {
            withTimeout(5000) { KrakenOnBoardingBridge.moduleResponseFlow.first { "onlineUsers" in it } }
        }
        delay(100)
        // The last event info names syncOnlinePlayers, and the answer read from the flow must
        // contain that name.
        KrakenOnBoardingBridge.requestNative(
            PGEventRequestUtil.createEventInfo("api", "network"),
            PGEventRequestUtil.createNetworkPayload("GET", "application/json", server.baseUrl + "player/getOnlineUsers", null, null),
            PGEventRequestUtil.createEventInfo("onboarding_module_response", "onboarding_native_callback", "syncOnlinePlayers")
        )
        assertTrue(reply.await().contains("syncOnlinePlayers"))
    }

    @Test
    fun aFailureHandledOnTheWayIsStillPassedOn() = runBlocking {
        val passedOn = mutableListOf<ApiResponse<String>>()
        launch {
            // doOnFailure runs its empty block and must still emit the Failure unchanged, so
            // exactly that one item is collected.
            flowOf<ApiResponse<String>>(ApiResponse.Failure("no network")).doOnFailure { }.collect { passedOn += it }
        }.join()
        assertEquals(listOf(ApiResponse.Failure("no network")), passedOn)
    }

    @Test
    fun aSuccessHandledOnTheWayIsStillPassedOn() = runBlocking {
        val passedOn = mutableListOf<ApiResponse<String>>()
        launch {
            // The same check for doOnSuccess: the Success item passes through as it came.
            flowOf<ApiResponse<String>>(ApiResponse.Success("ok")).doOnSuccess { }.collect { passedOn += it }
        }.join()
        assertEquals(listOf(ApiResponse.Success("ok")), passedOn)
    }

    @Test
    @Config(shadows = [MissingDensityImageResources::class])
    fun aDensityWithoutTheLogoImageIsNotSupported() {
        // With the shadow in place, loading the logo fails. The placeholder screen then shows a
        // dialog with app_not_supported_message and starts no activity.
        driver.start(Intent(driver.app, PlaceholderActivity::class.java))
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog?.isShowing == true)
        assertNotNull(dialog!!.findViewById<TextView>(android.R.id.message)?.text?.takeIf {
            it.toString() == driver.app.getString(R.string.app_not_supported_message)
        })
        assertNull(driver.nextStarted())
    }

    @Test
    fun aResentOtpSignsIn() {
        val login = login()
        // The first OTP is kept so the loop below can tell when the resend has replaced it.
        val first = server.otpFor(mobile)
        // Resend is offered when the screen's 30-second timer runs out.
        settleUntil(60) { login.mBinding.btnGetOtpOnCall.visibility == View.VISIBLE }
        // mvResendOtp asks the server for a new OTP, and the next wait lasts until the OTP differs
        // from first.
        login.mBinding.mvResendOtp.performClick()
        settleUntil(20) { server.otpFor(mobile) != first }
        // The resend made the server issue a new OTP for this number; only that one signs in now.
        assertNotEquals(first, server.otpFor(mobile))
        // The OTP is typed into mobileEt, which the OTP step reuses. No button is clicked before
        // the test waits for the login.
        login.mBinding.mobileEt.setText(server.otpFor(mobile))
        settleUntil(20) { server.loggedInMobile != null }
        assertEquals(mobile, server.loggedInMobile)
    }

    @Test
    fun aWrongOtpShowsTheErrorAndStaysOnLogin() {
        val login = login()
        // The server never issued this code. After 3 s no login is recorded, no lobby starts
        // within 2 s, and the error text shows.
        login.mBinding.mobileEt.setText("000000")
        driver.settle(Duration.ofSeconds(3))
        assertNull(server.loggedInMobile)
        assertNull(lobbyStarted(seconds = 2))
        assertEquals(View.VISIBLE, login.mBinding.editTextErrorTV.visibility)
    }

    @Test
    fun anOtpReadFromTheSmsSignsIn() {
        val login = login()
        // Built the way SmsRetriever delivers a message: a SUCCESS status and an SMS text that
        // carries the issued OTP.
        val sms = Intent(SmsRetriever.SMS_RETRIEVED_ACTION).putExtras(Bundle().apply {
            putParcelable(SmsRetriever.EXTRA_STATUS, Status(CommonStatusCodes.SUCCESS))
            putString(SmsRetriever.EXTRA_SMS_MESSAGE, "<#> ${server.otpFor(mobile)} is your OTP")
        })
        // Sent through the login activity; idling the main looper delivers it before the wait for
        // the login.
        login.sendBroadcast(sms)
        shadowOf(Looper.getMainLooper()).idle()
        settleUntil(20) { server.loggedInMobile != null }
        assertEquals(mobile, server.loggedInMobile)
    }

    @Test
    fun theSplashKeepsTheServedUpgradeDataAndMarksAForcedUpgrade() {
        // This build's version is listed among the versions that must upgrade.
        val upgrade = JSONObject().put("versionName", "12001.0").put("apkUrl", "app.apk")
            .put("forceUpdateVersions", JSONArray().put("12000.91"))
        server.upgradeConfig = upgrade
        driver.start(Intent(driver.app, SplashActivity::class.java))
        settleUntil(20) { KrakenApplication.runtimeVars["isForceUpgradeRequired"] == true }
        assertEquals(true, KrakenApplication.runtimeVars["isForceUpgradeRequired"])
        assertEquals(true, KrakenApplication.runtimeVars["isUpgradeRequired"])
        // The served JSON must be stored as text under upgrade_config_response_key in the
        // sprefLoggedInOnce preferences. The empty default would fail the comparison.
        assertEquals(upgrade.toString(), PreferenceManager.getInstance().getString(driver.app, "sprefLoggedInOnce", "upgrade_config_response_key", ""))
    }

    /** Signs in on the login screen's username form: login id, then the password it asks for. */
    private fun passwordLogin(loginId: String, password: String): LoginActivity {
        val login = driver.start(Intent(driver.app, LoginActivity::class.java)) as LoginActivity
        // loginMethodTV switches to the username form. loginButton then sends the id, and the
        // server's answer decides whether the password step appears.
        login.mBinding.loginMethodTV.performClick()
        login.mBinding.emailEt.setText(loginId)
        login.mBinding.loginButton.performClick()
        settleUntil(20) { login.isPasswordScreenShown }
        // The server's request log goes into the failure message to show which calls were made.
        assertTrue("no password step: ${server.requests}", login.isPasswordScreenShown)
        // The password step reuses mobileEt and registerBtn. The helper returns without waiting
        // for the server's answer.
        login.mBinding.mobileEt.setText(password)
        login.mBinding.registerBtn.performClick()
        return login
    }

    @Test
    fun aUsernameAndPasswordSignIn() {
        server.addAccount("rummyking", "Secret@123")
        passwordLogin("rummyking", "Secret@123")
        settleUntil(20) { server.loggedInMobile != null }
        // For a plain password login, the server records the login id itself in loggedInMobile.
        assertEquals("rummyking", server.loggedInMobile)
        assertNotNull(lobbyStarted())
    }

    @Test
    fun twoFactorOtpIsVerifiedThenTheLobbyOpens() {
        // The password login of a two-factor account is answered with error 120.
        server.addAccount("tableboss", "Secret@123", twoFactorMobile = mobile)
        passwordLogin("tableboss", "Secret@123")
        // Waits up to 20 s for the app to ask for the two-factor screen; the returned intent is
        // then started through the driver.
        val intent = awaitStarted(TwoFactorAuthenticationActivity::class.java.name, 20)
        assertNotNull("no two-factor screen: ${server.requests}", intent)
        val twoFactor = driver.start(intent!!)
        twoFactor.findViewById<EditText>(R.id.id_otp_ph_text).setText(server.otpFor(mobile))
        twoFactor.findViewById<View>(R.id.id_confirm_btn).performClick()
        settleUntil(20) { server.loggedInMobile != null }
        // After the OTP is confirmed, loggedInMobile holds the two-factor mobile, not the
        // username.
        assertEquals(mobile, server.loggedInMobile)
        assertNotNull(lobbyStarted())
    }

    @Test
    fun aVolumeKeyOnTheTwoFactorScreenIsLeftToTheSystem() {
        server.addAccount("tableboss", "Secret@123", twoFactorMobile = mobile)
        passwordLogin("tableboss", "Secret@123")
        val twoFactor = driver.start(awaitStarted(TwoFactorAuthenticationActivity::class.java.name, 20)!!)
        val volumeUp = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)
        // false from onKeyDown means the screen did not consume the key.
        assertFalse(twoFactor.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, volumeUp))
    }

    @Test
    fun aValidInviteCodeIsTickedAndAnUnknownOneShowsTheServerError() {
        val login = driver.start(Intent(driver.app, LoginActivity::class.java)) as LoginActivity
        login.mBinding.haveInviteCodeTv.performClick()
        // No button is pressed: entering the code alone makes the screen check it with the server.
        login.mBinding.inviteCodeEt.setText("BAD-CODE")
        settleUntil(20) { login.mBinding.inviteCodeErrorTv.visibility == View.VISIBLE }
        assertEquals("This invite code does not exist", login.mBinding.inviteCodeErrorTv.text.toString())
        login.mBinding.inviteCodeEt.setText("FRIEND24")
        settleUntil(20) { login.mBinding.validInviteCodeTickIv.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, login.mBinding.validInviteCodeTickIv.visibility)
    }
}

/**
 * A device with no logo image for its screen density (its density split is not installed): the
 * image lookup fails for that density, as the resources of such an install do.
 */
@Implements(Resources::class)
class MissingDensityImageResources : ShadowResources() {
    /**
     * The real Resources object this shadow wraps, used to reach its unshadowed method.
     */
    @RealObject
    private lateinit var resources: Resources

    @Implementation
    protected fun getDrawableForDensity(id: Int, density: Int, theme: Resources.Theme?): Drawable? {
        // Only rummy_image fails, and it fails at every density; every other id goes on to the
        // real lookup.
        if (id == R.drawable.rummy_image) throw Resources.NotFoundException("rummy_image for density $density")
        // Calls the original method through Direct, because calling it on resources would route
        // back into this shadow.
        return reflector(Direct::class.java, resources).getDrawableForDensity(id, density, theme)
    }

    @ForType(Resources::class)
    interface Direct {
        @org.robolectric.util.reflector.Direct
        fun getDrawableForDensity(id: Int, density: Int, theme: Resources.Theme?): Drawable?
    }
}
