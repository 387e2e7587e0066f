/*
 * Defines a base controller whose hooks are named after a Unity host activity's lifecycle, and
 * leaves intent, result, start, pause, stop and toast handling to subclasses. The open hooks work
 * through static helpers. Creation reports a missing dynamic asset download. Resume clears a
 * pending local notification, repeats a location request after a return from settings, and
 * reinitialises the bridge's native module. Destroy releases the lobby socket, deep link data and
 * bridge registration. The only instance state is the lobby-loaded flag, which is cleared on
 * destroy.
 */
package com.bralanor.dynamicrc.unitymodule.unity.interfaces

import android.content.Intent
import android.os.Bundle
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.deeplink.repository.DeepLinkRepository
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.dynamicasset.DynamicAssetUtility
import com.bralanor.coregame.common.utility.Constants
import com.bralanor.coregame.common.utility.crashlytics.CrashlyticsUtility
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.common.utility.notification.NotificationUtils
import com.bralanor.coregame.common.utility.performance.PerformanceUtil
import com.bralanor.coregame.common.utility.runtimevars.RunTimeVarsUtility
import com.bralanor.dynamicrc.unitymodule.comm.bridge.KrakenUnityBridge
import com.bralanor.dynamicrc.unitymodule.util.sockets.lobbysocket.LobbySocketUtility
import com.bralanor.pgeventbus.event.EventInfo
import com.google.gson.Gson
import org.json.JSONObject

abstract class BaseUnityGameController @JvmOverloads constructor() {


    private val TAG = "BaseUnityGameController"
    /**
     * Changed only through setLobbyLoadedByUnity and onUnityActivityDestroyed, which resets it to
     * false.
     */
    private var lobbyLoadedByUnity = false
    fun isLobbyLoadedByUnity() = lobbyLoadedByUnity
    fun setLobbyLoadedByUnity(isLoaded: Boolean) {
        lobbyLoadedByUnity = isLoaded
    }
    open fun onUnityActivityCreated(savedInstanceState: Bundle?, intent: Intent) {
        CrashlyticsUtility.logError("UnityActivity :: onCreate")

        KrakenUnityBridge.printLog()

        // A missing asset or native library download does not stop startup; it is only recorded as
        // a non-fatal exception.
        if(!DynamicAssetUtility.isDynamicAssetAndSODownloaded()){
            CrashlyticsUtility.logException(Exception("Unity launched with missing assets"))
        }
    }

    abstract fun getActivityIntent(): Intent?

    open fun onUnityActivityDestroyed() {

        CrashlyticsUtility.logError("UnityActivity :: onDestroy")
        this.setLobbyLoadedByUnity(false)
        CrashlyticsUtility.logError("1::UnityActivity::Destroying UnityActivity")
        // Marks the activity inactive in runtime vars, then releases the lobby socket, the stored
        // deep link data, the bridge's event bus registration and its callback-alive flag in turn.
        KrakenApplication.updateRuntimeVar("isUnityActivityActiveMain", false)
        LobbySocketUtility.disconnectSocket()
        DeepLinkRepository.clearDeepLinkData()
        KrakenUnityBridge.unregisterEventBus()
        KrakenUnityBridge.setIUnityCallBackAlive(false)
    }

    open fun onUnityActivityNewIntent(intent: Intent) {
        Logger.e(TAG, "onNewIntent :: Current Game Identifier is :: " + NativeUtil.currentGameIdentifier)
        // Writes the same channelId value that onUnityActivityResumed writes before reinitialising
        // the bridge's native module.
        KrakenApplication.updateRuntimeVar("channelId", 3)
        KrakenUnityBridge.reInitializeNativeModule()
    }

    abstract fun onUnityActivityResult(requestCode: Int, resultCode: Int, data: Intent?)

    open fun startUnloadingUnityForLogout() {

    }

    abstract fun onUnityActivityStarted()

    abstract fun onUnityActivityPaused()

    open fun onUnityActivityResumed(){
        // Only the default local notification id is checked, so any other active notification is
        // left in place.
        if (NotificationUtils.isNotificationActive(KrakenApplication.getApplicationContext(), Constants.AttributionConstants.DEFAULT_LOCAL_NOTIFICATION_ID)) {
            Logger.e(TAG, "onUnityActivityResumed :: Got pending Local notification. Clearing it....")
            NotificationUtils.clearPendingLocalNotification()
        }

        CrashlyticsUtility.logError("UnityActivity :: onResume")
        KrakenApplication.updateRuntimeVar("channelId", 3)
        // The flag is cleared before the request, so a later resume without another settings visit
        // does not repeat the location request.
        if (RunTimeVarsUtility.getBooleanRunTimeVar("IS_COMING_BACK_FROM_SETTING_PAGE",false)) {
            Logger.e(TAG, "onResume :: User is coming back from the Setting page after giving the permission...")
            KrakenApplication.updateRuntimeVar("IS_COMING_BACK_FROM_SETTING_PAGE", false)

            // The location validity window comes from runtime vars and defaults to 2 * 60 * 60 *
            // 1000 = 7,200,000 ms, which is two hours, when the var is unset; the reply is tagged
            // LOCATION_AUTO_FETCHED.
            KrakenUnityBridge.requestNative(
                Gson().toJson(EventInfo("lastloc", "location")),
                JSONObject().apply { put("locationValidity", RunTimeVarsUtility.getLongRunTimeVar("INTERVAL_BETWEEN_LOCATION_FETCH_IN_MILLISECONDS", 2 * 60 * 60 * 1000L)) }.toString(),
                Gson().toJson(EventInfo("LOCATION_AUTO_FETCHED", "unity_native_callback"))
            )
        }
        // Runs on every resume, whether or not the location request above was made.
        KrakenUnityBridge.reInitializeNativeModule()
        PerformanceUtil.stopPerformanceTracking("UNITY_ACTIVITY_LOAD")
    }

    abstract fun onUnityActivityStopped()

    open fun invokeGooglePlayAppUpdateJourney(initiationPoint: String) {
    }

    abstract fun showToastMessage(msg: String)
    open fun sendAppInForegroundEventViaUnity(event: String?) {}

    open fun startLoading() {}

    open fun stopLoading() {}

    open fun switchToReverie(gameType: String, switchRunnable: Runnable) {
    }
}
