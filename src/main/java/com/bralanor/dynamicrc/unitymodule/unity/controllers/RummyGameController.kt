/*
 * Connects the Unity activity's lifecycle to native setup for the RC game. UI requests such as the
 * loading dialog, toasts, game switching and logout are passed straight to mCallbacks. The first
 * create or new-intent event runs a one-time initialization that sets the active flavor, writes
 * runtime vars and reads intent extras; later new intents only refresh switch and lobby state.
 * Flags on the instance make initialization and the server info call run once, and carry a
 * launch-extras decision through to resume. The in-app update helper is created on request and
 * then receives the activity's result and destroy events.
 */
package com.bralanor.dynamicrc.unitymodule.unity.controllers

import android.content.Intent
import android.os.Bundle
import android.view.View

import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.upgrade.InAppUpdate
import com.bralanor.coregame.common.utility.eds.EDSUtility
import com.bralanor.coregame.common.utility.flavor.Flavor
import com.bralanor.coregame.common.utility.flavor.FlavorManager
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.common.utility.native_.UrlUtility
import com.bralanor.coregame.common.utility.performance.PerformanceUtil
import com.bralanor.coregame.common.utility.timer.TimerUtility
import com.bralanor.coregame.common.utility.zk.ZKUtil
import com.bralanor.dynamicrc.unitymodule.unity.interfaces.BaseUnityGameController
import com.bralanor.dynamicrc.unitymodule.unity.interfaces.UnityGameControllerCallbacks
import com.bralanor.dynamicrc.unitymodule.unity.utils.RcGameUtility

import `in`.juspay.services.HyperServices

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.json.JSONObject

/**
 * Each controller instance keeps its own flags, so the once-only steps below run once per
 * instance, not once per process.
 */
class RummyGameController(private val mCallbacks: UnityGameControllerCallbacks) : BaseUnityGameController() {
    private val TAG = "RcGameController"
    /**
     * Set to true at the very start of initializeRC's guarded block and never reset here, so any
     * later call skips the whole setup.
     */
    private var isRcInitialized = false
    /**
     * Set to false on the first sendInfoToFirebaseServer call, so RcGameUtility.sendInfoToServers
     * runs at most once.
     */
    private var isSendGcmToServer = true
    /**
     * Starts true and becomes false only when the launch intent's extras contain "startTime";
     * onUnityActivityResumed reads it to decide whether to turn on EDS message processing.
     */
    private var isDemoTutorialToBeShown = true
    /**
     * Stays null unless invokeGooglePlayAppUpdateJourney runs on a PS build while an activity is
     * available.
     */
    private var inAppUpdate: InAppUpdate? = null

    /*
   Use this method to start loading.
 */
    override fun startLoading() {
        Logger.e(TAG, "startLoading ::  Method Called from the RC Game Controller")
        mCallbacks.showLoadingDialog()
    }

    /*
        Use this method to stop loading.
    */
    override fun stopLoading() {
        Logger.e(TAG, "stopLoading ::  Method Called from the RC Game Controller")
        mCallbacks.hideLoadingDialog()
    }

    /*
        Use this command to get the Intent
     */
    override fun getActivityIntent(): Intent? {
        Logger.e(TAG, "getActivityIntent ::  Method Called from the RC Game Controller")
        return mCallbacks.getActivityIntent()
    }

    /*
        Use this command to show the Toast Message
     */
    override fun showToastMessage(message: String) {
        Logger.e(TAG, "showToastMessage ::  Method Called from the RC Game Controller :: Message is :: message")

        mCallbacks.showToastMessage(message)
    }

    /*
        Use this command to switch games
     */
    override fun switchToReverie(gameType: String, switchRunnable: Runnable) {
        Logger.e(TAG, "switchToReverie ::  Method Called from the RC Game Controller")
        mCallbacks.switchGame(gameType, switchRunnable)
    }

    /*
        Initialize the RC code
     */
    private fun initializeRC(intent: Intent) {
        // Captured once so that both runtime var writes and both meta objects record the same
        // timestamp.
        val startTime = System.currentTimeMillis()

        Logger.e(
            TAG,
            "initializeRC ::  Method Called from the RC Game Controller :: Is rcInitialized:: " + isRcInitialized +
                    " || Is Lobby Loaded by Unity :: " + isLobbyLoadedByUnity() + " :: Lobby Start Time :: " + startTime
        )
        if (!isRcInitialized) {
            isRcInitialized = true
            // The active flavor is set before the isAnyMECFlavor and isAnyRCFlavor checks further
            // down are evaluated.
            if (FlavorManager.isAnyPSBuild()) {
                FlavorManager.setActiveDynamicFlavor(Flavor.RC_PRIMARY_PS)
            } else {
                FlavorManager.setActiveDynamicFlavor(Flavor.RC_PRIMARY)
            }
            KrakenApplication.updateRuntimeVar("game_identifier", 1)
            KrakenApplication.updateRuntimeVar("lobbyStartTime", startTime)

            val meta = JSONObject()
            meta.put("lobbyStartTime", startTime)
            // The initiation point is "mec" for any MEC flavor and "rc_splash" otherwise.
            meta.put(
                "initiationPoint",
                if (FlavorManager.isAnyMECFlavor()) "mec" else "rc_splash"
            )
            KrakenApplication.updateRuntimeVar("lobbyStartTimeMeta", meta)

            mCallbacks.requestScreenOrientation(NativeUtil.getUnityLobbyOrientation())
            ZKUtil.setAnalyticsUrl(UrlUtility.newAnalyticsUrl, UrlUtility.tpgAnalyticsUrl)
            val extras = intent.extras
            // A launch that carries "startTime" turns off the demo tutorial and has null entries
            // removed from its extras.
            if (extras != null && extras.containsKey("startTime")) {
                isDemoTutorialToBeShown = false
                RcGameUtility.removeNullEntries(extras)
            }
            // Values missing from the nested bundle fall back to "" and false; both
            // visitor-location and activity-active vars get the same flag.
            if (intent.getBundleExtra("KEY_UNITY_BUNDLE") != null) {
                val isVisitorLocationDialogShown = intent.getBundleExtra("KEY_UNITY_BUNDLE")?.getBoolean("IS_VISITOR_LOCATION_DIALOG_SHOWN", false)
                val clientData = intent.getBundleExtra("KEY_UNITY_BUNDLE")?.getString("value")

                KrakenApplication.updateRuntimeVar("checkInData", clientData ?: "")
                KrakenApplication.updateRuntimeVar("isVisitorLocationDialogShown", isVisitorLocationDialogShown ?: false)
                KrakenApplication.updateRuntimeVar("isUnityActivityActiveMain", isVisitorLocationDialogShown ?: false)
            }

            RcGameUtility.setupSwitchData()
            RcGameUtility.setUserDetailsInNAE()
            // Only RC flavors report to the servers, and sendInfoToFirebaseServer itself only acts
            // the first time.
            if (FlavorManager.isAnyRCFlavor()) {
                sendInfoToFirebaseServer()
            }
            // Written again after the setup calls with the same startTime, so these are the values
            // the runtime vars hold when initialization ends.
            KrakenApplication.updateRuntimeVar("lobbyStartTime", startTime)

            val metaAfterSetup = JSONObject()
            metaAfterSetup.put("lobbyStartTime", startTime)
            metaAfterSetup.put(
                "initiationPoint",
                if (FlavorManager.isAnyMECFlavor()) "mec" else "rc_splash"
            )
            KrakenApplication.updateRuntimeVar("lobbyStartTimeMeta", metaAfterSetup)
            Logger.i(TAG, "Lobby Start Time ::  " + KrakenApplication.runtimeVars["lobbyStartTime"])
        }
    }

    /**
     * To invoke play in-app update when Google Play is available
     */

    override fun invokeGooglePlayAppUpdateJourney(initiationPoint: String) {
        Logger.d(TAG,"RummyGameController :: checkGooglePlayAppUpdate")

        // Only PS builds run the update flow; other builds return before any activity lookup.
        if (!FlavorManager.isAnyPSBuild()) {
            Logger.d(TAG, "Non PS build , not triggering app update")
            return
        }
        val activity = KrakenApplication.currentActivity
        if (activity != null) {
            // The window's root view is handed to InAppUpdate together with the activity and the
            // caller's initiation point.
            val coordinatorView: View = activity.window.decorView.rootView
            inAppUpdate = InAppUpdate(activity, coordinatorView, false, initiationPoint)
        } else {
            Logger.d(TAG, "Activity instance is null.. Should be Unity Activity")
        }
    }

    private fun juspayPrefetch() {
        // Runs on the IO dispatcher; any exception from building the payload or from the prefetch
        // call is caught and printed inside the coroutine.
        CoroutineScope(Dispatchers.IO).launch {
            val payload = JSONObject()
            val prefetch = JSONObject()
            try {
                payload.put("clientId", "rummycircle_mec_android")
                prefetch.put("payload", payload)
                prefetch.put("service", "in.juspay.hyperapi")
                HyperServices.preFetch(KrakenApplication.applicationContext, prefetch)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun sendInfoToFirebaseServer() {
        // The flag is cleared before the send, so repeated calls return at once.
        if (!isSendGcmToServer) return
        isSendGcmToServer = false
        RcGameUtility.sendInfoToServers()
    }

    override fun onUnityActivityCreated(savedInstanceState: Bundle?, intent: Intent) {
        super.onUnityActivityCreated(savedInstanceState, intent)
        // Splash timing is reported before initialization, measured up to this create callback.
        sendSplashPerfAnalytics()
        Logger.e(TAG, "onActivityCreate :: Method Called from the RC Game Controller...")
        // Switch data is set up here and again inside initializeRC on the first run.
        RcGameUtility.setupSwitchData()
        initializeRC(intent)

        // MEC flavors open the EDS socket on every create, and on every new intent as well.
        if (FlavorManager.isAnyMECFlavor()) {
            EDSUtility.initiateEDSSocket()
        }
        NativeUtil.registerConnectionReceiver()
    }

    override fun onUnityActivityStarted() {
        Logger.e(TAG, "onActivityStart :: Method Called from the RC Game Controller...")
        PerformanceUtil.startPerformanceTracking("LOBBY_LOAD")
    }

    override fun onUnityActivityNewIntent(intent: Intent) {
        super.onUnityActivityNewIntent(intent)
        Logger.e(
            TAG,
            "onActivityNewIntent :: Method Called from the RC Game Controller... Is rcInitialized :: " +
                    isRcInitialized + " || Is Lobby Loaded by Unity :: " +
                    isLobbyLoadedByUnity()
        )
        // The RC flavor is made active before either branch. An initialized controller only clears
        // the switch-in-progress flag and re-sends the lobby-loaded event if Unity has already
        // loaded the lobby; otherwise full initialization runs with this intent.
        NativeUtil.setActiveFlavorToRC()
        if (isRcInitialized) {
            RcGameUtility.setIsSwitchInProgress(false)
            if (isLobbyLoadedByUnity()) {
                RcGameUtility.sendOnLobbyLoadedEvent()
            }
        } else {
            initializeRC(intent)
        }

        if (FlavorManager.isAnyMECFlavor()) {
            EDSUtility.initiateEDSSocket()
        }
    }

    fun sendSplashPerfAnalytics() {
        // With a startup stamp of 10,000 ms and a current time of 12,500 ms, timeTaken is 2,500
        // ms. The stamp is reset afterwards so a later create doesn't report it again, and a null
        // stamp tracks nothing.
        val startTime: Number? = TimerUtility.getAppStartupTimeStamp()
        if (startTime != null) {
            val endTime = System.currentTimeMillis()
            val timeTaken = endTime - startTime.toLong()
            NativeUtil.trackEvents(
                    "view_displayed",
                    "splash_to_lobby",
                    "splash",
                    NativeUtil.getLoadingScreenMetaData(timeTaken)
            )

            TimerUtility.resetAppStartupTime()
        }
    }

    override fun onUnityActivityResumed() {
        super.onUnityActivityResumed()
        Logger.e(TAG, "onActivityResume :: Method Called from the RC Game Controller...")
        // EDS message processing is only turned on for launches whose extras contained
        // "startTime".
        if (!isDemoTutorialToBeShown) {
            EDSUtility.setProcessMessageFlag(true)
        }
        RcGameUtility.checkSessionVars()

        // Stops the RC_SWITCH tracking and marks Unity as foreground; onUnityActivityStopped sets
        // the background status back to true.
        PerformanceUtil.stopPerformanceTracking("RC_SWITCH")
        NativeUtil.changeUnityBackgroundStatus(false)
    }

    override fun onUnityActivityPaused() {
        Logger.e(
            TAG,
            "onActivityPause :: Method Called from the RC Game Controller..."
        )
    }

    override fun onUnityActivityStopped() {
        Logger.e(TAG, "onActivityStop :: Method Called from the RC Game Controller...")
        NativeUtil.changeUnityBackgroundStatus(true)
    }

    override fun onUnityActivityDestroyed() {
        super.onUnityActivityDestroyed()
        Logger.e(TAG, "onActivityDestroy :: Method Called from the RC Game Controller...")
        // The destroy event is forwarded only if an update flow was created.
        if (inAppUpdate != null) {
            inAppUpdate!!.onDestroy()
        }
    }


    override fun onUnityActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Logger.d(TAG,"RummyGameController :: onUnityActivityResult")

        if (inAppUpdate != null) {
            // Activity results reach InAppUpdate only once it exists; before that they are dropped
            // after logging.
            inAppUpdate!!.onActivityResult(requestCode, resultCode, data)
        }
    }
    override fun startUnloadingUnityForLogout() {
        Logger.e(TAG, "startUnloadingUnityForLogout ::  Method Called from the RC Game Controller")
        // Logout unloading is delegated entirely to the callbacks object.
        mCallbacks.logoutFromUnity()
    }
}
