/*
 * Hosts a React Native screen inside an Android activity. onCreate first checks that splash
 * resources exist for the device density. It then sets up native library loading and the Facebook
 * SDK, picks a GameController from an intent extra and mounts a ReactRootView driven by that
 * controller's ReactInstanceManager. Lifecycle callbacks, back presses, new intents and activity
 * results are forwarded to both the instance manager and the controller, and each forward is
 * null-safe, so nothing reaches React if setup failed. Activity results are also routed by request
 * code to payment, dynamic-feature and other utilities. A flag in the saved state makes a
 * system-recreated activity relaunch the whole app.
 */
package com.bralanor.dynamic_rn.rncore.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.content.res.Resources
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Trace
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope

import com.facebook.FacebookSdk
import com.facebook.react.ReactInstanceManager
import com.facebook.react.ReactRootView
import com.facebook.react.bridge.UiThreadUtil
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler
import com.facebook.soloader.DirectorySoSource
import com.facebook.soloader.SoLoader
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.R
import com.bralanor.coregame.common.communication.DynamicFeatureManager
import com.bralanor.coregame.common.communication.commUtil.PaymentEventEmitUtil
import com.bralanor.coregame.common.deeplink.handler.DeeplinkHandlerActivity
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.deeplink.util.PreferenceManager
import com.bralanor.coregame.common.model.enums.Screen
import com.bralanor.coregame.common.model.enums.ScreenType
import com.bralanor.coregame.common.splashscreen.SplashScreen
import com.bralanor.coregame.common.utility.ApkInstaller
import com.bralanor.coregame.common.utility.analytics.AnalyticsUtil
import com.bralanor.coregame.common.utility.crashlytics.CrashlyticsUtility
import com.bralanor.coregame.common.utility.flavor.FlavorManager
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.common.utility.runtimevars.RunTimeVarsUtility
import com.bralanor.coregame.common.utility.switch_rc.SwitchToRCUtil
import com.bralanor.coregame.common.utility.truecaller.TrueCallerUtility
import com.bralanor.coregame.rnmodule.util.ConnectionStatusReceiver
import com.bralanor.dynamic_rn.communications.external.RNCoreCommunicator
import com.bralanor.dynamic_rn.rncore.controller.GameController
import com.bralanor.dynamic_rn.rncore.controller.MecController
import com.bralanor.dynamic_rn.rncore.controller.PlayCircleController
import com.bralanor.dynamic_rn.rncore.controller.PokerController
import com.bralanor.dynamic_rn.rncore.util.KeepAliveService
import com.bralanor.dynamic_rn.rncore.util.RNExceptionHandlerImpl
import com.bralanor.dynamic_rn.utility.setSplashThemeBasedOnGame
import com.bralanor.dynamic_rn.utility.setStatusBarColorAtFirstLaunching
import com.google.android.play.core.splitcompat.SplitCompat
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.masteratul.exceptionhandler.ReactNativeExceptionHandlerModule

import java.io.File

import kotlin.math.pow
import kotlin.math.sqrt

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.json.JSONObject

class RNActivity :
    AppCompatActivity(), DefaultHardwareBackBtnHandler,
    Screen, DeeplinkHandlerActivity {

    /**
     * Created in setUpReactView and set back to null in onDestroy after unmounting; it stays null
     * if setupComponents threw before reaching the view.
     */
    private var reactRootView: ReactRootView? = null

    fun getReactRootView(): ReactRootView? {
        Logger.d(TAG, "getReactRootView")
        return reactRootView
    }

    /**
     * Screen diagonal in inches; it stays 0.0 until setScreenSize has run.
     */
    private var mScreenSize: Double = 0.0

    private val NOTIFICATION_ID_EXTRA = "NOTIFICATION_ID"
    private val LANDING = "landing"

    val screenSize: Double
        get() {
            Logger.d(TAG, "getScreenSize")
            return this.mScreenSize
        }

    /**
     * Reads pending update details stored as JSON in preferences and launches the APK installer
     * with updatePath when targetVersion differs from the fixed version string. On API 26 and
     * above, if the current activity's package manager refuses package installs, the details are
     * dropped without launching anything. Once the details have been parsed they are cleared, so a
     * saved entry is acted on at most once.
     */
    private fun checkForAppUpdate() {
        if (Build.VERSION.SDK_INT >= 26) {
            val activity = KrakenApplication.getCurrentActivity()
            if (activity != null) {
                val packageManager: PackageManager? = activity.getPackageManager()
                if (packageManager != null && !packageManager.canRequestPackageInstalls()) {
                    // Remove all update details
                    PreferenceManager.getInstance().saveUpdateDetails("")
                    return
                }
            }
        }

        val updateDetailStrings: String? = PreferenceManager.getInstance().getUpdateDetails()
        // Null or empty details mean no pending update; returning here leaves preferences
        // untouched.
        if (updateDetailStrings == null || updateDetailStrings.length == 0) return

        val updateDetails = JSONObject(updateDetailStrings)
        // optString does not throw on a missing key, so absent fields don't abort the check.
        val updatedVersion = updateDetails.optString("targetVersion")
        val updatePath = updateDetails.optString("updatePath")

        if (updatedVersion != "11000.82") {
            ApkInstaller.launchInstallerIntent(this, updatePath)
        }
        // Cleared after the launch attempt so the next onCreate does not act on the same entry
        // again.
        PreferenceManager.getInstance().saveUpdateDetails("")
    }

    private fun checkInternetAndShowToast() {
        if (!ConnectionStatusReceiver.isNetworkConnected()) {
            Toast.makeText(
                this,
                getString(R.string.internet_check),
                Toast.LENGTH_LONG
            ).show()
        }
    }

    /**
     * onSaveInstanceState always writes restartApp as true, so any Bundle the system hands back
     * after recreation triggers a full app relaunch. A fresh launch passes null and is skipped.
     */
    private fun checkSystemInitiatedAppRestart(savedInstanceState: Bundle?) {
        if (savedInstanceState != null) {
            val restartActivity: Boolean = savedInstanceState.getBoolean("restartApp", false)
            Logger.d(TAG, "checkSystemInitiatedAppRestart :: Restart App :: $restartActivity")
            if (restartActivity) {
                NativeUtil.relaunchApp("RN Force Relaunch")
            }
        }
    }

    private var extras: Bundle? = null
        get() {
            return field
        }

    /**
     * Chosen once in setupComponents; if setup threw it stays null, and every controller call in
     * the lifecycle methods then does nothing.
     */
    private var rnGameController: GameController? = null
    /**
     * lateinit: reading it before something assigns it throws
     * UninitializedPropertyAccessException. The lifecycle code uses rnGameController instead.
     */
    lateinit var mecController: MecController
    /**
     * Obtained from the controller in setUpReactView; every lifecycle forward below checks it for
     * null first.
     */
    private var mReactInstanceManager: ReactInstanceManager? = null

    private fun getBundleData() {
        extras = intent.extras
    }

    /**
     * Refreshes extras from the current intent and prefers LAUNCH_GAME_CONSTANT. Otherwise it maps
     * the deeplink by substring. For example, with no extra and a deeplink containing "carrom" the
     * result is 3, while a null or empty deeplink gives -1.
     */
    fun getGameToLoad(deeplink: String?): Int? {
        Logger.d(TAG, "getGameToLoad")
        getBundleData()
        val bundleExtras: Bundle? = this.extras
        val game = bundleExtras?.getInt("LAUNCH_GAME_CONSTANT", 99)

        // Valid launch constants are 0..3 inclusive. The default 99 fails this range, so a missing
        // extra falls through to the deeplink.
        if (game != null && game > -1 && game <= 3) {
            return game
        } else if(!TextUtils.isEmpty(deeplink)) {
            // A when without a subject tests its conditions top to bottom, so a link matching two
            // patterns gets the value of the earlier one.
            return when {
                deeplink?.contains("cardroom.example") == true -> 1
                deeplink?.contains("fantasyleague.example") == true -> 2
                deeplink?.contains("carrom") == true -> 3
                deeplink?.contains("gamehub.example") == true -> -1
                else -> -1
            }
        }

        return -1
    }

    /**
     * RC flavors skip the check. Other flavors request pre_splash_background at the device's
     * density. A null drawable or a NotFoundException both count as unsupported, which makes
     * onCreate exit the app.
     */
    private fun isThemeResourcesAvailable(): Boolean {
        return if(FlavorManager.isAnyRCFlavor()) {
            true
        } else {
            try {
                if (resources.getDrawableForDensity(
                        R.drawable.pre_splash_background,
                        resources.getDisplayMetrics().densityDpi,
                        null
                    ) == null
                ) {
                    Logger.e(TAG, "onCreate :: App density not supported...")
                    false
                } else {
                    true
                }
            } catch (notFoundException: Resources.NotFoundException) {
                notFoundException.printStackTrace()
                Logger.e(TAG, "onCreate :: App density not supported...")
                false
            }
        }
    }

    /**
     * True only when an active network exists and reports itself connected; with no active network
     * the result is false.
     */
    fun isConnected(): Boolean {
        Logger.d(TAG, "isConnected")
        val cm: ConnectivityManager =
            applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork: NetworkInfo? = cm.activeNetworkInfo
        return activeNetwork != null && activeNetwork.isConnected()
    }

    /**
     * Always MEC_LOBBY, whatever controller was chosen.
     */
    override val screenType: ScreenType
        get() {
            Logger.d(TAG, "getScreenType")
            return ScreenType.MEC_LOBBY
        }

    /**
     * Runs on an IO coroutine that is not tied to the activity lifecycle, so it can finish after
     * onCreate returns. Native libraries loaded before then come from the sources SoLoader.init
     * registered. Each entry in the split-install native library folder is prepended, so the entry
     * listed last ends up first in the search order.
     */
    private fun prependDynamicRNSOSource(applicationContext: Context) {
        CoroutineScope(Dispatchers.IO).launch {
            val dynamicRNSOFolder = File(applicationContext.filesDir, "splitcompat/445/native-libraries")
            if(dynamicRNSOFolder.exists() && dynamicRNSOFolder.isDirectory) {
                for(file in dynamicRNSOFolder.listFiles()!!) {
                    SoLoader.prependSoSource(DirectorySoSource(file, 1))
                    Logger.e(TAG, "Prepended source $file for So Loader..")
                }
            } else {
                Logger.e(TAG,"prependDynamicRNSOSource:: Split Compat dir for native libs not found!")
            }
        }
    }

    /**
     * Turns false as soon as finish has been requested, even before onDestroy.
     */
    override fun isRunning(): Boolean {
        Logger.d(TAG, "isRunning")
        return !this.isFinishing()
    }

    private fun sendAnalytics(category: String, action: String, label: String) {
    }

    /**
     * Builds and sends the app_open click-stream event on the lifecycle scope, then sets
     * isLaunchedFromSplashScreen in the runtime vars after the send call.
     */
    private fun sendAppOpenEvent() {
        lifecycleScope.launch {
            Logger.d(TAG, "sendAppOpenEvent")
            val metaData = NativeUtil.getAnalyticsMetadata(KrakenApplication.getApplicationContext(), "")
            val event =
                AnalyticsUtil.generateAnalyticsEventData("app_open", "appload_app_click", metaData, "appload_app_click")
            val payload = AnalyticsUtil.createAnalyticsPayload(event)
            AnalyticsUtil.sendAnalyticsEvent("clickStreamData", payload)
            KrakenApplication.updateRuntimeVar("isLaunchedFromSplashScreen", true)
        }
    }

    /**
     * The switch event is reported only for RC flavors and only when the launch intent carried
     * extras.
     */
    private fun sendAppSwitchEvent(bundle: Bundle?) {
        lifecycleScope.launch {
            if(FlavorManager.isAnyRCFlavor()) {
                Logger.d(TAG, "MEC secondary build, switch fired from onCreate")
                if(bundle != null) {
                    NativeUtil.sendNAEEventForAppSwitch(bundle)
                }
            }
        }
    }

    /**
     * Computes the diagonal with Pythagoras on the physical width and height. For example, 1080 by
     * 2340 pixels at 400 dpi on both axes gives 2.7 and 5.85 inches, and sqrt(7.29 + 34.2225) is
     * about 6.44.
     */
    private fun setScreenSize() {
        Logger.d(TAG, "setScreenSize")
        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)

        val widthPixels = displayMetrics.widthPixels
        val heightPixels = displayMetrics.heightPixels

        val widthInches = widthPixels.toDouble() / displayMetrics.xdpi
        val heightInches = heightPixels.toDouble() / displayMetrics.ydpi

        val widthInchesSquared = widthInches.pow(2.0)
        val heightInchesSquared = heightInches.pow(2.0)
        this.mScreenSize = sqrt(widthInchesSquared + heightInchesSquared)
    }

    /**
     * 1 gives PlayCircleController and 2 gives a MecController without appSpecificSettings. 4
     * gives PokerController with window settings applied. Any other value, including null, gives
     * MecController with window settings. For example, a poker build with no
     * GAME_CONTROLLER_CONSTANT extra defaults to 4 and gets PokerController.
     */
    private fun setUpController(gameToLoad: Int?): GameController {
        Logger.d(TAG, "setUpController")
        return when (gameToLoad) {
            1 -> PlayCircleController()
            2 -> MecController()
            4 -> PokerController().apply {
                appSpecificSettings(this@RNActivity.window, this@RNActivity.applicationContext)
            }
            else -> MecController().apply {
                appSpecificSettings(this@RNActivity.window, this@RNActivity.applicationContext)
            }
        }
    }

    /**
     * Must run on the UI thread, which the assertion enforces. If the controller returns no
     * instance manager, the !! throws, setupComponents catches it, and the activity is left
     * without content. The error-screen activity is registered only after the app has started.
     */
    private fun setUpReactView() {
        Logger.d(TAG, "setUpReactView")
        this.reactRootView = ReactRootView(this)
        this.mReactInstanceManager = this.rnGameController?.getReactInstanceManager(this)
        val reactInstanceManager = this.mReactInstanceManager
        val mReactRootView = this.reactRootView
        if (mReactRootView != null) {
            val moduleName = this.rnGameController?.getModuleName()
            // Attach the root view to the instance manager and start creating the React context
            Trace.beginSection("startReactApplication")
            try {
                UiThreadUtil.assertOnUiThread()
                mReactRootView.startReactApplication(reactInstanceManager!!, moduleName, null)
            } finally {
                Trace.endSection()
            }
        }
        setContentView(this.reactRootView!!)
        ReactNativeExceptionHandlerModule.replaceErrorScreenActivityClass(RNExceptionActivity::class.java)
    }

    /**
     * The order matters. SoLoader.init runs before anything loads native code, and the controller
     * is assigned before setUpReactView asks it for the instance manager and module name. Any
     * exception is logged to Crashlytics and swallowed, which leaves the controller, the instance
     * manager or both null.
     */
    private fun setupComponents() {
        Logger.d(TAG, "setupComponents")
        try {
            SoLoader.init(this, false)
            prependDynamicRNSOSource(this)
            // Register the Facebook application id and initialise the SDK
            val facebookAppId = "YOUR_FACEBOOK_APP_ID"
            FacebookSdk.setApplicationId(facebookAppId)
            FacebookSdk.sdkInitialize(this)
            val defaultGame = if (KrakenApplication.isPokerBuild()) {
                4
            } else {
                2
            }
            // A null extras bundle and a bundle without the key both fall back to defaultGame.
            val gameToLoad = intent.extras?.getInt("GAME_CONTROLLER_CONSTANT", defaultGame) ?: defaultGame
            setupServer()
            this.rnGameController = setUpController(gameToLoad)
            setUpReactView()
        } catch (e: Exception) {
            CrashlyticsUtility.logException(e)
        }
    }

    /**
     * Copies the setup_string extra into the runtime vars. When the extra is absent nothing is
     * written, so any earlier value is kept.
     */
    private fun setupServer() {
        lifecycleScope.launch {
            Logger.d(TAG, "setupServer")
            val bundle = intent.extras
            val zippedData = bundle?.getString("setup_string")
            if (zippedData != null) {
                KrakenApplication.getRuntimeVars().put("setup_string", zippedData)
            }
        }
    }

    /**
     * Handler() binds to the calling thread's Looper, so the service start is posted to that
     * thread two seconds later; failures while posting are only printed.
     */
    private fun startKeepAliveServiceForUnityProcess() {
        Logger.d(TAG, "startKeepAliveServiceForUnityProcess")
        try {
            Logger.d(TAG, "startKeepAliveServiceForUnityProcess")
            Handler().postDelayed(
                { launchKeepAliveService(this) },
                2000L
            ) // 2000 is the delay in milliseconds
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * SplitCompat must be installed on this activity's context before resources or classes from
     * installed feature splits are used.
     */
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        val isSplitCompatInstalled: Boolean = SplitCompat.install(this)
        Logger.e("DFM", "RNActivity installation - $isSplitCompatInstalled")
    }

    /**
     * Accepts every URL without inspecting it.
     */
    override fun canHandleUrl(url: Uri): Boolean {
        Logger.d(TAG, "canHandleUrl")
        return true
    }

    /**
     * Forwards only when the controller's runtime type matches the flavor; with a mismatch, as?
     * yields null and nothing happens.
     */
    fun checkGooglePlayAppUpdate() {
        Logger.d(TAG, "checkGooglePlayAppUpdate")
        if(FlavorManager.isAnyPokerFlavor()) {
            (this.rnGameController as? PokerController)?.checkGooglePlayAppUpdate()
        } else {
            (this.rnGameController as? MecController)?.checkGooglePlayAppUpdate()
        }
    }

    /**
     * React calls this when JavaScript does not consume back. For RC flavors with
     * isMecToRcBackSupported (default true), it posts a switch event, choosing the poker or MEC
     * variant from isPokerMainApplication. Otherwise the task moves to the background instead of
     * finishing, which keeps the activity and React context alive.
     */
    override fun invokeDefaultOnBackPressed() {
        Logger.d(TAG, "invokeDefaultOnBackPressed")
        if(FlavorManager.isAnyRCFlavor() && RunTimeVarsUtility.getBooleanRunTimeVar("isMecToRcBackSupported", true)) {
            Logger.d(TAG, "MEC is secondary app hence switching to RC on backPress")
            if(RunTimeVarsUtility.getBooleanRunTimeVar("isPokerMainApplication")) {
                Logger.d(TAG, "Back Press from Poker..")
                KrakenApplication.getEventBus().postEvent(SwitchToRCUtil.generateSwitchToRCFromPokerEvent())
            } else {
                Logger.d(TAG, "Back Press from MEC..")
                KrakenApplication.getEventBus().postEvent(SwitchToRCUtil.generateSwitchToRCFromMECEvent())
            }
        } else {
            try {
                moveTaskToBack(true)
            } catch (e: Exception) {
                e.printStackTrace()
                CrashlyticsUtility.logException(e)
            }
        }
    }

    /**
     * Every result goes to React first, then through request-code routing, then to the controller
     * whose type matches the flavor. Codes 101, 102 and 112 share one path: the result extras
     * become a JSON string that is broadcast under the gateway name chosen for that code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Logger.d(TAG, "onActivityResult")
        super.onActivityResult(requestCode, resultCode, data)
        Logger.e(
            TAG,
            "onActivityResult :: Got some response in OnActivityResult :: Request Code :: $requestCode :: Result Code :: $resultCode  :: Result Intent is ::  ${data?.getData()}"
        )
        mReactInstanceManager?.onActivityResult(this, requestCode, resultCode, data)

        when (requestCode) {
            100 -> {
                TrueCallerUtility.onActivityResult(requestCode, resultCode, data)
            }
            101, 102, 112 -> {
                val paymentJsonString = PaymentEventEmitUtil.paymentJsonFromBundle(data?.extras)
                val gatewayName = when (requestCode) {
                    101 -> "Phonepe"
                    102 -> "PAYTMWALLETAD"
                    112 -> "Razorpay"
                    else -> return
                }
                PaymentEventEmitUtil.broadcastPaymentResponse(paymentJsonString, gatewayName)
                Logger.i(TAG, "UPI response - $paymentJsonString")
            }
            10999 -> {
                DynamicFeatureManager.onActivityResult(data)
            }
        }

        if(FlavorManager.isAnyPokerFlavor()) {
            (this.rnGameController as? PokerController)?.onHostActivityResult(requestCode, resultCode, data)
        } else {
            (this.rnGameController as? MecController)?.onHostActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * With an instance manager, back is handed to React, which calls invokeDefaultOnBackPressed if
     * JavaScript does not consume it. Without one, RC flavors post the MEC switch event. Other
     * flavors finish the whole task through super and finishAffinity.
     */
    override fun onBackPressed() {
        Logger.d(TAG, "onBackPressed")
        val mReactInstanceManager = this.mReactInstanceManager
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onBackPressed()
        } else {
            Logger.d(TAG, "onBackPressed:: reactInstanceManager is null")
            if (FlavorManager.isAnyRCFlavor() && RunTimeVarsUtility.getBooleanRunTimeVar("isMecToRcBackSupported", true)) {
                Logger.d(TAG, "MEC is secondary app hence switching to RC on backPress")
                KrakenApplication.getEventBus().postEvent(SwitchToRCUtil.generateSwitchToRCFromMECEvent())
            } else {
                super.onBackPressed()
                finishAffinity()
            }
        }
    }

    /**
     * Pins portrait again after every configuration change.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        Logger.d(TAG, "onConfigurationChanged")
        super.onConfigurationChanged(newConfig)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    /**
     * The resource check runs before super.onCreate; on failure the user is sent to the store and
     * System.exit ends the process, so nothing below runs. Controller hooks such as
     * launchSplashBasedOnPushNotification and onActivityCreate act only if setupComponents
     * assigned rnGameController.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        if(!isThemeResourcesAvailable()) {
            CrashlyticsUtility.logException(Exception("App Not Supported. Please download from PlayStore"))
            Logger.d(TAG, "theme res not available")
            Toast.makeText(
                KrakenApplication.getApplicationContext(),
                "App Not Supported. Please download from PlayStore.",
                Toast.LENGTH_SHORT
            ).show()
            NativeUtil.redirectUserToPlayStore(getPackageName())
            finishAffinity()
            System.exit(0)
        }
        NativeUtil.trackRNCreateTrace("TRACE_START")
        // Passing null means saved fragment and view state is never restored; recreation is
        // handled only by checkSystemInitiatedAppRestart.
        super.onCreate(null)
        if(RunTimeVarsUtility.getBooleanRunTimeVar("isPokerMainApplication") || KrakenApplication.isPokerBuild()) {
            SplashScreen.show(this)
        }
        setSplashThemeBasedOnGame(this)
        FirebaseCrashlytics.getInstance().log("RNActivity::onCreate")
        checkSystemInitiatedAppRestart(savedInstanceState)
        ReactNativeExceptionHandlerModule.setNativeExceptionHandler(RNExceptionHandlerImpl())
        KrakenApplication.setCurrentActivity(this)
        RNCoreCommunicator.initMainAppCommunicator()
        NativeUtil.setActiveFlavorToMEC()
        // The same channelId is written again on every resume.
        KrakenApplication.updateRuntimeVar("channelId", 2003)
        sendAppOpenEvent()
        setupComponents()
        sendAppSwitchEvent(intent.extras)
        this.rnGameController?.launchSplashBasedOnPushNotification(this.intent)
        setStatusBarColorAtFirstLaunching(this)
        Logger.d("DL_Text", "onCreate end")
        if(KrakenApplication.isPokerBuild()) {
            checkInternetAndShowToast()
        }
        if(FlavorManager.isPokerNonPSFlavor()) {
            checkForAppUpdate()
        }
        // The controller's create hook runs on the lifecycle scope, which is cancelled if the
        // activity is destroyed first.
        lifecycleScope.launch {
            this@RNActivity.rnGameController?.onActivityCreate(this@RNActivity)
        }
    }

    /**
     * The controller is notified first, then React is unmounted and torn down. Exceptions are
     * swallowed so that super.onDestroy still runs.
     */
    override fun onDestroy() {
        FirebaseCrashlytics.getInstance().log("RNActivity::onDestroy")
        try {
            this.rnGameController?.onActivityDestroy(this)
            this.reactRootView?.unmountReactApplication()
            this.reactRootView = null
            // Teardown reaches the React context only while this activity is the instance
            // manager's current one; the context then ends at BEFORE_CREATE.
            this.mReactInstanceManager?.onHostDestroy(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        super.onDestroy()
    }

    /**
     * setIntent is not called, so the intent property still holds the original launch intent for
     * getGameToLoad and setupServer; only the controller receives the new one.
     */
    override fun onNewIntent(intent: Intent) {
        Logger.d(TAG, "onNewIntent")
        super.onNewIntent(intent)
        KrakenApplication.setCurrentActivity(this)
        KrakenApplication.addActivityInStack(this)
        Logger.d("DL_test", "navigateToLobbyViaNewIntent")
        this.rnGameController?.onNewIntent(intent)
    }

    override fun onPause() {
        super.onPause()
        // The React context is paused; its state ends at BEFORE_RESUME.
        this.mReactInstanceManager?.onHostPause(this)
    }

    /**
     * Resets both poker-journey flags and re-registers this as the current activity on every
     * resume, not just the first.
     */
    override fun onResume() {
        super.onResume()
        FirebaseCrashlytics.getInstance().log("RNActivity::onResume")
        KrakenApplication.updateRuntimeVar("isPokerDLJourney", false)
        KrakenApplication.updateRuntimeVar("FROM_POKER_TO_RC_WEBVIEWS", false)
        KrakenApplication.setCurrentActivity(this)
        KrakenApplication.addActivityInStack(this)
        KrakenApplication.updateRuntimeVar("channelId", 2003)

        // This activity becomes the instance manager's current activity and back handler until
        // pause or destroy.
        this.mReactInstanceManager?.onHostResume(this, this)

        lifecycleScope.launch {
            this@RNActivity.rnGameController?.onActivityResume(this@RNActivity)
        }
    }

    /**
     * Writes the flag that checkSystemInitiatedAppRestart reads back after recreation.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        Logger.d(TAG, "RNActivity  onSaveInstanceState :: adding restart key for when activity is restarted")
        outState.putBoolean("restartApp", true)
    }

    override fun onStart() {
        super.onStart()
    }

    /**
     * The controller is notified only after the framework's own stop handling has finished.
     */
    override fun onStop() {
        super.onStop()
        this.rnGameController?.onActivityStop(this)
    }

    /**
     * Runs on every focus change, so the end marker is logged repeatedly, not just after the first
     * draw.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        Logger.d(TAG, "onWindowFocusChanged = $hasFocus")
        NativeUtil.trackRNCreateTrace("TRACE_END")
    }

    companion object {
        const val TAG = "RNActivity"

        /**
         * Starts KeepAliveService through the given activity with an explicit intent.
         */
        @JvmStatic
        fun launchKeepAliveService(context: RNActivity) {
            val keepAliveServiceIntent: Intent =
                Intent(context, KeepAliveService::class.java)
            context.startService(keepAliveServiceIntent)
        }
    }
}
