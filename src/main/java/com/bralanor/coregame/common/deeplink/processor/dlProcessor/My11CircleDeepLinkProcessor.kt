/*
 * Handles deep links whose host contains a fixed fantasy-league substring and hands logged-in
 * users over to MEC. Unlike the Ludo processor, matches() records neither the uri nor a route
 * type. initiateFlow() follows the same stack, game-state and discard checks, but it only routes
 * when PreferenceManager reports a logged-in user. Most routes end in sendMecSwitchEventToUnity(),
 * which posts a switch-to-RN event on the event bus. If the RN assets are missing, that method
 * clears the deep-link data and sends a clickstream failure event instead. An RN top activity is
 * reordered to the front, and an RC splash top activity only gets its upgrade dialog closed.
 */
package com.bralanor.coregame.common.deeplink.processor.dlProcessor

import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.widget.Toast
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.communication.DynamicFeatureCommunicator
import com.bralanor.coregame.common.deeplink.repository.DeepLinkRepository
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.deeplink.util.PreferenceManager
import com.bralanor.coregame.common.utility.analytics.AnalyticsUtil
import com.bralanor.coregame.common.utility.crashlytics.CrashlyticsUtility
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.unitymodule.model.config.RummyEnums
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import android.content.Intent
import org.json.JSONException
import org.json.JSONObject

/**
 *
 * My11CircleDeepLinkProcessor is the child class of DeepLinkProcessor. This class implements method matches() and initiateFlow().<br></br>
 * matches() takes uri as input parameter and matches its host. <br></br>
 * initiateFlow() checks whether DL data is available and passes the handle to MEC for a logged in user.<br></br>
 * If MEC assets are missing when MEC is launched, it shows a toast and deletes the DLdata.
 *
 */

class My11CircleDeepLinkProcessor : DeepLinkProcessor() {

    /**
     * This is a pure host test with no side effects. It returns false for a null host and true for
     * any host containing the substring.
     */
    override fun matches(uri: Uri): Boolean {
        var result =false
        if(uri.host != null && uri.host?.contains("fantasy-league.example") == true){
            result = true
        }
        return result;
    }

    override fun initiateFlow() {
        Logger.d(TAG, "initiateFlow")
        val activityStack = KrakenApplication.activityStack
        val stackSize = activityStack.size
        val rummyGameRunning = NativeUtil.isRummyGameRunning()
        // When nothing is running, the flow goes to the splash path. That path reads whatever
        // inferred uri the repository already holds, because this processor never sets one.
        if (stackSize < 1 && !rummyGameRunning) {
            Logger.d(TAG, "launchAppFromSplash")
            launchAppFromSplash()
            return
        }
        if (DeepLinkRepository.isDeepLinkDataAvailable()) {
            Logger.d(TAG, "DL data available")
            if (NativeUtil.isDeepLinkToBeDiscarded()) {
                Logger.d(TAG, "discard DL")
                NativeUtil.checkAndSendDLFailureEvent()
                DeepLinkRepository.clearDeepLinkData()
                return
            } else {
                Logger.d(TAG, "honor DL")
                // getOrNull covers the empty stack, which is possible here while a rummy game
                // runs. The application context is taken from the top activity if one exists,
                // otherwise from the application.
                val topActivity = activityStack.getOrNull(stackSize - 1)
                val context = topActivity?.applicationContext ?: KrakenApplication.getApplicationContext()
                val preferenceManager = PreferenceManager.getInstance(context)
                val isLoggedIn = preferenceManager.isLoggedInStatus
                // A logged-out user gets no routing, and the deep-link data is left in the
                // repository rather than cleared.
                if (isLoggedIn) {
                    Logger.d(TAG, "loggendIn")
                    if (stackSize > 0) {
                        Logger.d(TAG, "stackSize:: $stackSize")
                        val activity = activityStack[stackSize - 1]
                        if (DynamicFeatureCommunicator.checkIfRCSplashActivity(activity)) {
                            val upgradeDialogState = KrakenApplication.getRuntimeVars()["upgradeDialogState"]
                            if (upgradeDialogState == RummyEnums.UpgradeDialogStage.NORMAL_UPGRADE.ordinal) {
                                NativeUtil.removeUpgradeDialog(activity)
                                sendCloseUpgradeDialogEvent()
                            }
                        } else if (DynamicFeatureCommunicator.checkIfRNActivity(activity)) {
                            Logger.d(TAG, "topActivity is:: RNActivity")
                            bringLobbyActivityToFront(DynamicFeatureCommunicator.getRNClassName(), DynamicFeatureCommunicator.getRNIntent())
                        } else {
                            Logger.d(TAG, "topActivity is:: $activity")
                            // Any top activity that is neither the RC splash nor RN, for example a
                            // Unity lobby, is asked through the event bus to switch to MEC.
                            sendMecSwitchEventToUnity()
                        }
                    } else {
                        // This branch runs when the stack is empty but a rummy game is running, so
                        // the switch request goes to Unity.
                        Logger.d(TAG, "stackSize is:: $stackSize < 0")
                        sendMecSwitchEventToUnity()
                    }
                }
            }
        }
    }



    /**
     * This method sends switch event to unity.<br></br>
     * If mec assets are not available, it shows toast to user, logs the failure and deletes deeplinkdata.<br></br>
     * If mec assets are available, it closes off screen webviews and sends switch event to unity.
     */
    private fun sendMecSwitchEventToUnity() {
        // Without RN assets the link cannot be served. The user sees a toast, the data is cleared
        // so it is not retried, and a failure in the analytics call is logged instead of thrown.
        if (!NativeUtil.checkRNAssets()) {
            Toast.makeText(
                KrakenApplication.getApplicationContext(),
                "My11Circle is being downloaded. Please try later",
                Toast.LENGTH_SHORT
            ).show()
            CrashlyticsUtility.logException(Exception("MEC  launched with missing assets - handledeeplink"))
            DeepLinkRepository.clearDeepLinkData()
            try {
                sendClickstreamEventForMecDeeplinkFaliure()
            } catch (e: Exception) {
                CrashlyticsUtility.logException(e)
            }
            return
        }
        // Off-screen webviews are closed before the switch event is posted.
        NativeUtil.closeOffScreenWebviews()
        var eventInfo: EventInfo? = null
        var eventData: String? = null
        var callbackInfo: EventInfo? = null
        val game: String = "MEC"
        Log.e(TAG, "sendMecSwitchEventToUnity :: Sending Switch Event to Unity to handle...")
        eventInfo =
            EventInfo("switchToRN", "unity_native_callback")
        // The result holds the inner object as a string, not as a nested object. The data sent is
        // {"isSuccess":true,"result":"{\"data\":\"MEC\"}"}, so the receiver must parse the result
        // a second time.
        val jsonObjectResult: JSONObject = JSONObject()
        jsonObjectResult.put("isSuccess", true)
        val jsonObject: JSONObject = JSONObject()
        jsonObject.put("data", game)
        jsonObjectResult.put("result", jsonObject.toString())
        eventData = jsonObjectResult.toString()
        // Responses are addressed back to the same unity_native_callback channel the event was
        // sent on.
        callbackInfo = EventInfo(
            "unity_native_callback",
            "unity_native_callback"
        )
        val pgEvent = PGEvent(eventInfo, eventData, callbackInfo)
        KrakenApplication.getEventBus().postEvent(pgEvent)
    }


    @Throws(JSONException::class)
    private fun sendClickstreamEventForMecDeeplinkFaliure() {
        val jsonObject = JSONObject()
        jsonObject.put("event", "mec_download_error_on_lobby")
        jsonObject.put("id", "gtm.shown")
        jsonObject.put("url", "")
        jsonObject.put(
            "userId",
            PreferenceManager.getInstance().userId
        )
        jsonObject.put(
            "metadata",
            NativeUtil.getAnalyticsMetadata(
                KrakenApplication.getApplicationContext(),
                PreferenceManager.getInstance().loggedInUserName
            )
        ).toString()
        val stringifiedJson = jsonObject.toString()
        AnalyticsUtil.sendAnalyticsEvent(
            "clickStreamData",
            AnalyticsUtil.createAnalyticsPayload(stringifiedJson)
        )
    }


    /**
     * This method posts the close upgrade dialog event on the event bus
     */
    private fun sendCloseUpgradeDialogEvent() {
        // The event uses a three-part EventInfo, an empty JSON object as data and a placeholder
        // callback.
        val eventInfo = EventInfo("splash", "DYNAMIC_ON_BOARDING", "CLOSE_UPGRADE_DIALOG")
        val pgEvent = PGEvent(eventInfo, "{}", EventInfo("na", "na") )
        KrakenApplication.getEventBus().postEvent(pgEvent)
    }



    /**
     * This method brings lobby activity to front
     */
    private fun bringLobbyActivityToFront(className: String?, intent: Intent) {
        Logger.d(TAG, "bringLobbyActivityToFront")
        try {
            // Nothing happens unless the deep-link activity is present and not finishing.
            // Exceptions are printed and swallowed, which leaves the deep-link activity
            // unfinished.
            if (KrakenApplication.getDeepLinkActivity() != null && !KrakenApplication.getDeepLinkActivity()!!.isFinishing) {
                val deepLinkActivity = KrakenApplication.getDeepLinkActivity()
                var bundle = Bundle()
                intent.putExtra("KEY_UNITY_BUNDLE", bundle)
                intent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                if (className == DynamicFeatureCommunicator.getUnityClassName()) {
                    val unityAppIntentBundle = Bundle()
                    unityAppIntentBundle.putBundle("KEY_UNITY_BUNDLE", bundle)
                    NativeUtil.launchUnity(deepLinkActivity, unityAppIntentBundle, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                } else if (className == DynamicFeatureCommunicator.getRNClassName()) {
                    Logger.d(TAG, "bringLobbyActivityToFront:: RN Activity intent received M11DP")
                    NativeUtil.launchRN(deepLinkActivity, bundle, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                } else if (deepLinkActivity != null) {
                    deepLinkActivity.startActivity(intent)
                }
                Logger.d(TAG, "UnityActivity started, M11DLP")
                // Finishing the deep-link activity after any branch exposes the reordered activity
                // beneath it.
                if (KrakenApplication.getDeepLinkActivity() != null) {
                    KrakenApplication.getDeepLinkActivity()!!.finish()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        const val TAG = "My11DLProcessor"
    }

}
