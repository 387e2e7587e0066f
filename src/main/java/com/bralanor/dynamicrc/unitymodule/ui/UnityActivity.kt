/*
 * Hosts the Unity player as an activity and ties its lifecycle to a per-game controller from
 * UnityGameControllerFactory, which receives every create, start, resume, new-intent, stop and
 * destroy call. Picture-in-picture state moves through one flag: onStart or the PiP callback set
 * it, onResume reads it to tag a foreground event with the PIP source, and onResume or onStop
 * clear it. Unloading Unity is split in two: unloadUnity stores a runnable and starts the unload,
 * and onUnityPlayerUnloaded runs that runnable once when the player reports it is gone. A
 * recreated instance relaunches the app, because onSaveInstanceState marks every saved state with
 * restartApp.
 */
package com.bralanor.dynamicrc.unitymodule.ui

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Toast
import com.bralanor.coregame.BuildConfig
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.pip.PiPBIEventTracker
import com.bralanor.coregame.common.pip.PiPCallback
import com.bralanor.coregame.common.pip.PiPManagable
import com.bralanor.coregame.common.pip.PiPManager
import com.bralanor.coregame.common.utility.Constants
import com.bralanor.coregame.common.utility.crashlytics.CrashlyticsUtility
import com.bralanor.coregame.common.utility.flavor.FlavorManager
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.common.utility.runtimevars.RunTimeVarsUtility
import com.bralanor.coregame.unitymodule.model.config.RummyEnums
import com.bralanor.dynamicrc.unitymodule.MainAppCommunicator
import com.bralanor.dynamicrc.unitymodule.comm.bridge.KrakenUnityBridge
import com.bralanor.dynamicrc.unitymodule.unity.factory.UnityGameControllerFactory
import com.bralanor.dynamicrc.unitymodule.unity.framework.UnityFrameworkManager
import com.bralanor.dynamicrc.unitymodule.unity.interfaces.BaseUnityGameController
import com.bralanor.dynamicrc.unitymodule.unity.interfaces.UnityGameControllerCallbacks
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import com.google.android.play.core.splitcompat.SplitCompat
import com.google.gson.Gson
import com.unity3d.player.UnityPlayerActivity
import org.json.JSONObject
import java.io.File

class UnityActivity : UnityPlayerActivity(), UnityGameControllerCallbacks {
    val TAG = "UnityActivity"

    private lateinit var mGameController: BaseUnityGameController
    private var mUnityUnloadRunnable: Runnable? = null

    /**
     * Holds the runtime-variable key, not a flag value; navigateToPokerViaRCWebviews and
     * onNewIntent write booleans under this key.
     */
    private var isFromPoker: String = "isFromPoker"

    /**
     * Created on first use, so it wraps whatever mUnityPlayer holds at that moment rather than at
     * construction.
     */
    private val unityFrameworkManager: UnityFrameworkManager by lazy {
        UnityFrameworkManager(mUnityPlayer)
    }
    private var isActivityTransitionedToPIPMode = false

    private val pipManager: PiPManagable by lazy {
        // The callback object below has to refer to the manager it is passed into, so the variable
        // is declared first and assigned in the same expression; onEnter can only run after
        // assignment has finished.
        lateinit var manager: PiPManagable
        manager = PiPManager(PiPBIEventTracker(), object : PiPCallback {
            override fun onEnter() {
                Logger.d(TAG, "PiP:::onEnter")
                isActivityTransitionedToPIPMode = true
                manager.fireAnalytics(PiPBIEventTracker.BIEvent.GT_PIP_MODE_SHOWN)

            }

            override fun onExit() {
                Logger.d(TAG, "PiP:::onExit")
            }
        })
        manager
    }

    /**
     * Built on first show or toast check and never cancelable, so only stopLoading removes it.
     */
    private val progressDialog: ProgressDialog by lazy {
        ProgressDialog(this, ProgressDialog.THEME_TRADITIONAL).apply {
            setMessage("Loading ...")
            setCancelable(false)
        }
    }

    /**
     * Hides the content view and re-fits Unity to the current window size after a short delay.
     */
    private fun adjustContentLayout() {
        findViewById<View>(android.R.id.content)?.visibility = View.INVISIBLE
        // The window is measured 100 ms after the mode change rather than during it, and the
        // content stays invisible until that delayed call makes it visible again.
        Handler(Looper.getMainLooper()).postDelayed({
            val screenSize = getAccurateScreenDp()
            adjustToFitPiP(screenSize.first, screenSize.second)
        }, 100)
    }

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        // Gives this activity access to code and resources from installed split modules before
        // anything else uses the context.
        val isInstalled = SplitCompat.install(this)
        Logger.e(TAG, "UnityActivity installation - $isInstalled")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        KrakenApplication.setCurrentActivity(this)
        // The controller is assigned and notified before super.onCreate, so every override that
        // reads the lateinit mGameController finds it set from the base activity's own creation
        // onward.
        mGameController = UnityGameControllerFactory.getController(
            NativeUtil.currentGameIdentifier, this
        ).also { it.onUnityActivityCreated(savedInstanceState, intent) }
        super.onCreate(savedInstanceState)
        Logger.e(TAG, "onCreate :: Method called in Activity...")
        checkForAppRestart(savedInstanceState)
        this.requestedOrientation = NativeUtil.getUnityLobbyOrientation()
        MainAppCommunicator.initMainAppCommunicator()
        // pipManager evaluates this lambda when deciding on PiP: the experiment must be enabled,
        // the disablePipMode kill switch off, and a game table open.
        pipManager.setCustomPiPSupportCondition {
            Logger.d(TAG, "PiP:::isPIPFeatureExperimentEnabled = ${isPIPFeatureExperimentEnabled()}")
            Logger.d(TAG, "PiP:::isPiPZKKillSwitchActive = ${isPiPZKKillSwitchActive()}")
            isPIPFeatureExperimentEnabled() && !isPiPZKKillSwitchActive() && NativeUtil.isGameTableOpen()
        }
    }

    override fun onDestroy() {
        Logger.e(TAG, "onDestroy :: Method called in Activity...")
        unityFrameworkManager.destroyUnityView()
        mGameController.onUnityActivityDestroyed()
        // When forceCrash is set, the throw happens after Unity and the controller have been torn
        // down but before super.onDestroy runs; checkForAppRestart clears this variable on the
        // next creation.
        if (RunTimeVarsUtility.getBooleanRunTimeVar("forceCrash", false)) {
            Logger.d(TAG, "onDestroy :: Crashing Unity Activity")
            throw RuntimeException("UnityActivity Destroyed")
        }
        super.onDestroy()
    }

    override fun getActivityIntent(): Intent {
        return intent
    }

    override fun getPackageCodePath(): String {
        // In that build type the split's path under filesDir is used when the file exists there;
        // any other case keeps the default code path.
        if (BuildConfig.DYNAMIC_RC_PS_BUILD) {
            return if (File(filesDir, "splitcompat/467/verified-splits/dynamicRC.apk").exists()) {
                Logger.e("UnityActivity", "custom dir present and chosen")
                "$filesDir/splitcompat/467/verified-splits/dynamicRC.apk"
            } else {
                Logger.e("UnityActivity", "custom dir NOT present default selected")
                super.getPackageCodePath()
            }
        }
        return super.getPackageCodePath()
    }

    override fun onNewIntent(newIntent: Intent) {
        super.onNewIntent(newIntent)
        this.requestedOrientation = NativeUtil.getUnityLobbyOrientation()
        Logger.e(TAG, "onNewIntent :: Method called in Activity...")
        // The poker flag is reset here and then written again by navigateToPokerViaRCWebviews when
        // onResume follows.
        KrakenApplication.updateRuntimeVar(isFromPoker, false)
        KrakenApplication.setCurrentActivity(this)
        KrakenApplication.addActivityInStack(this)
        mGameController.onUnityActivityNewIntent(newIntent)
    }

    /**
     * Only a recreated instance passes a non-null bundle, and onSaveInstanceState always stores
     * restartApp as true, so each recreation relaunches the app; a first launch with a null bundle
     * skips this.
     */
    private fun checkForAppRestart(extras: Bundle?) {
        if (extras != null) {
            val restartApp = extras.getBoolean("restartApp", false)
            Logger.d(TAG, "checkForAppRestart :: Restart App :: $restartApp")
            if (restartApp) {
                KrakenApplication.updateRuntimeVar("forceCrash", false)
                NativeUtil.relaunchApp("Unity Force Relaunch")
            }
        }
    }

    override fun onResume() {
        super.onResume()
        Logger.e(TAG, "onResume :: Method called in Activity...")
        // Captured before the other resume steps run, so changes they make do not affect the
        // foreground check below.
        val isUnityAppInBackground = NativeUtil.isUnityAppInBackground
        KrakenApplication.setCurrentActivity(this)
        KrakenApplication.addActivityInStack(this)
        navigateToPokerViaRCWebviews()
        mGameController.onUnityActivityResumed()
        val isGTOpenViaPN = RunTimeVarsUtility.getBooleanRunTimeVar("isGTOpenViaPN")
        // Coming back from PiP fires the fullscreen-click analytic and tags the event with the PIP
        // source; otherwise the source is null.
        val source = if (isActivityTransitionedToPIPMode) {
            pipManager.fireAnalytics(PiPBIEventTracker.BIEvent.GT_PIP_MODE_CLICK_ON_FULLSCREEN)
            DLSource.PIP.rawValue
        } else null

        // Skipped entirely when the table was opened from a push notification; otherwise sent only
        // if the app was in the background or returned from PiP.
        if (!isGTOpenViaPN) {
            if (isUnityAppInBackground || isActivityTransitionedToPIPMode) {
                mGameController.sendAppInForegroundEventViaUnity(source)
            }
        }
        // Both the PiP flag and isGTOpenViaPN are cleared, so each affects at most one resume.
        isActivityTransitionedToPIPMode = false
        KrakenApplication.getRuntimeVars().remove("isGTOpenViaPN")
    }

    private fun navigateToPokerViaRCWebviews() {
        NativeUtil.closeOffScreenWebviews()
        if (FlavorManager.isAnyPokerFlavor() && RunTimeVarsUtility.getBooleanRunTimeVar(
                "FROM_POKER_TO_RC_WEBVIEWS"
            )
        ) {
            Logger.e("My11DLProcessor", "sendMecSwitchEventToUnity :: Sending Switch Event to Unity to handle...")

            val requestEventInfo: EventInfo = EventInfo("switchToRN", "unity_native_callback")

            // The result is nested as a string, producing
            // {"isSuccess":true,"result":"{\"data\":\"POKER\"}"}.
            val data = JSONObject()
            data.put("isSuccess", true)
            val resultData = JSONObject()
            resultData.put("data", "POKER")
            data.put("result", resultData.toString())

            val requestData: String = data.toString()
            val responseEventInfo: EventInfo =
                EventInfo("unity_native_callback", "unity_native_callback")

            val mecSwitchEvent: PGEvent = PGEvent(requestEventInfo, requestData, responseEventInfo)
            KrakenApplication.getEventBus().postEvent(mecSwitchEvent)

            KrakenApplication.updateRuntimeVar(isFromPoker, false)
        }
        KrakenApplication.updateRuntimeVar(isFromPoker, true)
    }

    override fun onStart() {
        super.onStart()

        Logger.e(TAG, "onStart :: Method called in Activity...")

        mGameController.onUnityActivityStarted()

        val extras = intent.extras
        // The extra is removed after being read, so a later onStart with the same intent does not
        // mark a PiP transition again.
        if (extras != null && extras.getBoolean("pip_to_fullscreen_on_app_icon_clicked", false)) {
            isActivityTransitionedToPIPMode = true
            intent.removeExtra("pip_to_fullscreen_on_app_icon_clicked")
        }
    }

    override fun onStop() {
        super.onStop()
        Logger.e(TAG, "onStop :: Method called in Activity...")
        mGameController.onUnityActivityStopped()
        // Stopping outside PiP records a background event with PiP support and whether a table or
        // the lobby was showing; stopping while in PiP counts as closing the PiP window and clears
        // the transition flag.
        if (!pipManager.isInPiPMode()) {
            pipManager.fireAnalytics(
                PiPBIEventTracker.BIEvent.APP_PUT_IN_BACKGROUND(
                    PiPManager.isPiPSupported(),
                    if (NativeUtil.isGameTableOpen()) PiPBIEventTracker.Companion.AppState.GAME_TABLE
                    else PiPBIEventTracker.Companion.AppState.LOBBY
                )
            )
        } else {
            pipManager.fireAnalytics(PiPBIEventTracker.BIEvent.GT_PIP_MODE_CLICK_ON_CLOSE)
            isActivityTransitionedToPIPMode = false
        }

    }

    override fun onSaveInstanceState(outState: Bundle) {
        Logger.d(TAG, "onSaveInstanceState :: Putting Restart values to SavedStateInstance...")
        outState.putBoolean("restartApp", true)
    }

    /**
     * Both framework overloads route into one handler; the older one has no configuration, so null
     * is passed.
     */
    override fun onPictureInPictureModeChanged(isInPIPMode: Boolean) {
        onPiPModeChanged(isInPIPMode, null)
    }

    override fun onPictureInPictureModeChanged(isInPIPMode: Boolean, newConfig: Configuration?) {
        onPiPModeChanged(isInPIPMode, newConfig)
    }

    private fun onPiPModeChanged(isInPIPMode: Boolean, newConfig: Configuration?) {
        pipManager.onPictureInPictureModeChanged(isInPIPMode, newConfig)
        NativeUtil.changeUnityInInPiPModeStatus(isInPIPMode)
        // Entering PiP hides the content and re-fits it after the delay; leaving resets only the
        // size.
        if (isInPIPMode) adjustContentLayout() else resetContentLayout()
    }

    private fun isPiPZKKillSwitchActive() =
        RunTimeVarsUtility.getBooleanRunTimeVar("disablePipMode")

    /**
     * Returns silently when the content view or its layout params are missing.
     */
    private fun resetContentLayout() {
        val contentLayoutView = findViewById<View>(android.R.id.content) ?: return
        val layoutParams = contentLayoutView.layoutParams
                ?: return
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        contentLayoutView.layoutParams = layoutParams
    }

    override fun onUserLeaveHint() {
        super.onUserLeaveHint()
        Logger.d(TAG, "User pressed home button.")
        // Entry is requested on every leave hint; pipManager holds the support condition set in
        // onCreate.
        pipManager.enter(this)
    }

    private fun appendCommandLineArgument(commandLine: String?, argument: String): String? {
        // A null or empty line yields just the argument; otherwise a single space joins them.
        return if (TextUtils.isEmpty(commandLine)) argument else "$commandLine $argument"
    }

    /**
     * Example: with force_single_threaded_rendering on and a null input, the result is
     * "-force-gfx-direct -orientation=X", where X comes from getCmdLineOrientation; with it off,
     * only "-orientation=X".
     */
    override fun updateUnityCommandLineArguments(cmdLine: String?): String? {
        var commandLine = cmdLine
        if (RunTimeVarsUtility.getBooleanRunTimeVar("force_single_threaded_rendering", false)) {
            commandLine = appendCommandLineArgument(commandLine, "-force-gfx-direct")
        }
        return appendCommandLineArgument(commandLine, "-orientation=${getCmdLineOrientation()}")
    }

    private fun getCmdLineOrientation(): String {
        // Falls back to the lobby orientation when no orientation was supplied via DL (value still DEFAULT)
        val defaultRedesignLobbyOrientation: String =
            Constants.RedesignLobby.RedesignLobbyOrientations.DEFAULT.orientationString

        var commandLineOrientation =
            RunTimeVarsUtility.getStringRunTimeVar("ORIENTATION_VIA_DL", defaultRedesignLobbyOrientation)
        Logger.d(TAG, "DL orientation : $commandLineOrientation")

        // The check compares the strings, so a deep link that explicitly carried the default value
        // also falls through to the lobby orientation.
        if (commandLineOrientation == defaultRedesignLobbyOrientation) {
            commandLineOrientation =
                NativeUtil.getRedesignLobbyOrientationRuntimeVar()
            Logger.d(TAG, "Lobby orientation : $commandLineOrientation")
        }
        return commandLineOrientation
    }

    override fun onUnityPlayerUnloaded() {
        Logger.d(
            TAG,
            "onUnityPlayerUnloaded :: " + RunTimeVarsUtility.getStringRunTimeVar("game_identifier")
        )
        KrakenUnityBridge.setModulesReInitialized(false) // Setting Unity Modules to False
        KrakenUnityBridge.setIUnityCallBackAlive(false)  // Unity Callbacks going false
        // The pending runnable runs once and is cleared, so a later unload with no new request
        // runs nothing.
        if (mUnityUnloadRunnable != null) {
            Logger.e(TAG, "Running Unity Unload Runnable....")
            mUnityUnloadRunnable!!.run()
            mUnityUnloadRunnable = null
        }
    }

    override fun requestScreenOrientation(screenOrientation: Int) {
        this.requestedOrientation = screenOrientation
    }

    override fun showLoadingDialog() {
        startLoading()
    }

    override fun hideLoadingDialog() {
        stopLoading()
    }

    /**
     * Posted to the UI thread, and dropped while the activity is finishing or the loading dialog
     * is showing.
     */
    override fun showToastMessage(message: String) {
        this.runOnUiThread {
            if (!isFinishing && !progressDialog.isShowing) Toast.makeText(
                this, message, Toast.LENGTH_SHORT
            ).show()
        }
    }

    override fun logoutFromUnity() {
        unloadUnity {
            finishUnityLogout()
        }
    }

    override fun switchGame(gameType: String, switchRunnable: Runnable) {
        // Only these three game types unload Unity and run switchRunnable after the unload; any
        // other type is ignored and the runnable never runs.
        when (gameType) {
            "GAME_TYPE_REVERIE", "GAME_TYPE_LUDO", "GAME_TYPE_POKER" -> unloadUnity(
                switchRunnable
            )
        }
    }

    private fun finishUnityLogout() {
        Logger.d(TAG, "finishUnityLogout :: Method Called...")
        try {
            // MEC flavors reopen that screen with NEW_TASK when isMECFirstLaunch is set and
            // REORDER_TO_FRONT otherwise; other flavors mark isMECFirstLaunch and open onboarding.
            if (FlavorManager.isAnyMECFlavor()) {
                Logger.d(TAG, "open MEC")
                KrakenApplication.updateRuntimeVar("isRCtoMECLogout", true)
                val extras = Bundle()
                extras.putBoolean("isRCtoMECLogout", true)
                val intentFlag =
                    if (RunTimeVarsUtility.getBooleanRunTimeVar(
                            "isMECFirstLaunch",
                            false
                        )
                    ) Intent.FLAG_ACTIVITY_NEW_TASK else Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                NativeUtil.launchRN(this, extras, intentFlag)
            } else {
                KrakenApplication.updateRuntimeVar("isMECFirstLaunch", true)
                NativeUtil.launchOnBoardingActivity(this)
            }
            // Only reached when the launch succeeds; if it throws, the exception is logged, the
            // dialog stays up and no logout response reaches Unity.
            stopLoading()
            sendLogoutResponseToUnity()
        } catch (e: Exception) {
            e.printStackTrace()
            CrashlyticsUtility.logException(e)
        }
    }

    private fun launchRCPlaceholderActivity() {
        Logger.d(TAG, "Starting Rc Splash Activity...")
        NativeUtil.launchPlaceholderActivity(this)
    }

    private fun sendLogoutResponseToUnity() {
        val responseJsonObject = JSONObject()
        responseJsonObject.put("isSuccess", true)

        val resultJsonObject = JSONObject()
        resultJsonObject.put("logoutStatus", "true")

        // The result is a nested string:
        // {"isSuccess":true,"result":"{\"logoutStatus\":\"true\"}"}.
        responseJsonObject.put("result", resultJsonObject.toString())

        val requestEventInfo = EventInfo("doLogout");
        val responseEventInfo = EventInfo("na", "unity_native_callback");
        val logoutEventResult = PGEvent(
            requestEventInfo,
            responseJsonObject.toString(),
            responseEventInfo)
        KrakenUnityBridge.onCallbackFromNative(logoutEventResult)
    }

    private fun sendSwitchToReverieEvent() {
        val eventInfo = EventInfo("switchToReverieApp", "unity_native_callback")
        val callbackInfo = EventInfo("na", "na")
        val data = JSONObject()
        data.put("initiationPoint", "")
        // Both EventInfo objects are serialized to JSON strings with Gson, because requestNative
        // takes strings for the event, data and callback.
        KrakenUnityBridge.requestNative(
            Gson().toJson(eventInfo),
            data.toString(),
            Gson().toJson(callbackInfo)
        )
    }
    
    private fun unloadUnity(unityUnloadRunnable: Runnable) {
        Logger.d(TAG, "unloadUnity :: Function Called")
        // A second call before the player reports it has unloaded replaces the earlier runnable,
        // so only the latest one runs.
        this.mUnityUnloadRunnable = unityUnloadRunnable
        unityFrameworkManager.unloadUnity()
    }

    private fun startLoading() {
        Logger.d(TAG, "startLoading :: Staring the progress dialog")
        this.runOnUiThread {
            if (!isFinishing && !progressDialog.isShowing) progressDialog.show()
        }
    }

    private fun stopLoading() {
        Logger.d(TAG, "stopLoading :: Is Activity Finishing :: " + this.isFinishing)
        // The finishing check happens before posting, so a dismissal queued earlier still runs if
        // the activity starts finishing afterwards.
        if (!this.isFinishing) {
            this.runOnUiThread {
                Logger.d(TAG, "dismissProgressDialog :: Dismissing Progress Dialog...")
                if (progressDialog.isShowing) progressDialog.dismiss()
            }
        }
    }

    /**
     * Restores the content view to full size and refreshes the Unity player view.
     */
    private fun adjustToFitPiP(maxWidthDp: Int, maxHeightDp: Int) {
        val contentLayoutView = findViewById<View?>(android.R.id.content) ?: return
        contentLayoutView.visibility = View.VISIBLE
        val lp = contentLayoutView.layoutParams ?: return
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT
        contentLayoutView.layoutParams = lp

        // A null is produced when the player view is not a FrameLayout or has no child, and the
        // visibility toggle is then skipped.
        val surfaceView = (mUnityPlayer.view as? FrameLayout)?.getChildAt(0)
        if (surfaceView is SurfaceView) {
            // Toggle visibility so the SurfaceView is shown again
            surfaceView.visibility = View.GONE
            surfaceView.visibility = View.VISIBLE
        }
        // After the resize the player is re-laid out, redrawn and resumed.
        mUnityPlayer.requestLayout()
        mUnityPlayer.invalidate()
        mUnityPlayer.onResume()
    }

    @Suppress("DEPRECATION")
    private fun getAccurateScreenDp(): Pair<Int, Int> {
        val density = resources.displayMetrics.density
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // From API 30 on, the bounds are those of this activity's current window, which in PiP
            // is the small window; earlier versions read the whole display's metrics.
            val metrics = windowManager.currentWindowMetrics
            val widthDp = (metrics.bounds.width() / density).toInt()
            val heightDp= (metrics.bounds.height() / density).toInt()
            widthDp to heightDp
        } else {
            val metrics = Resources.getSystem().displayMetrics
            val widthDp = (metrics.widthPixels / density).toInt()
            val heightDp = (metrics.heightPixels / density).toInt()
            widthDp to heightDp
        }
    }

    /**
     * onResume passes PIP's rawValue as the source of the foreground event.
     */
    enum class DLSource constructor(val rawValue: String) {
        PN("PN"), PIP("PIP")
    }

    private fun isPIPFeatureExperimentEnabled(): Boolean {
        // The stored double is truncated before comparison, so 1.9 becomes 1; the feature counts
        // as enabled only when that value is above CONTROL_PATH's ordinal.
        val localPiPPath = RunTimeVarsUtility.getDoubleRunTimeVar("isPIPEnabled").toInt()
        return localPiPPath > RummyEnums.PiPFeatureExperimentPath.CONTROL_PATH.ordinal
    }
}
