/*
 * Handles deep links whose host contains a fixed Ludo substring and routes them into the running
 * app. The inherited process() emits the uri and then calls initiateFlow(). matches() should run
 * first, because it stores the inferred uri and the LUDO route type that launchAppFromSplash() and
 * the repository read later. initiateFlow() picks the target from the activity stack, the
 * rummy-game state and the repository's deep-link data. The two private helpers then post an
 * event-bus message or reorder an existing activity to the front.
 */
package com.bralanor.coregame.common.deeplink.processor.dlProcessor

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.communication.DynamicFeatureCommunicator
import com.bralanor.coregame.common.deeplink.repository.DeepLinkRepository
import com.bralanor.coregame.common.deeplink.repository.DeepLinkRouteType
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.unitymodule.model.config.RummyEnums
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent

class LudoRemixDeepLinkProcessor : DeepLinkProcessor() {

    /**
     * A null host fails the first check. Any host containing the substring matches, subdomains
     * included. Matching has a side effect: it records the uri and the LUDO type in
     * DeepLinkRepository, so a later call that matches overwrites them.
     */
    override fun matches(uri: Uri): Boolean {
        var result = false
        if( uri.host != null && uri.host?.contains("ludo-games.example") == true){
            DeepLinkRepository.setInferredUri(uri)
            DeepLinkRepository.setType(DeepLinkRouteType.LUDO)
            result = true
        }
        return result;
    }

    /**
     * Nothing happens when the stack is non-empty or a rummy game is running but the repository
     * has no deep-link data; the link is then neither honored nor cleared.
     */
    override fun initiateFlow() {
        Logger.d(TAG, "initiateFlow")
        val activityStack = KrakenApplication.activityStack
        val stackSize = activityStack.size
        val rummyGameRunning = NativeUtil.isRummyGameRunning()
        // A cold start has no tracked activities and no game. That case goes through the splash
        // path, which reads the inferred uri set by matches().
        if (stackSize < 1 && !rummyGameRunning) {
            Logger.d(TAG, "launchAppFromSplash")
            launchAppFromSplash()
            return
        }
        if (DeepLinkRepository.isDeepLinkDataAvailable()) {
            Logger.d(TAG, "DL data available")
            if (NativeUtil.isDeepLinkToBeDiscarded()) {
                Logger.d(TAG, "discard DL")
                // The failure event is sent before the data is cleared, so the check still sees
                // the discarded link.
                NativeUtil.checkAndSendDLFailureEvent()
                DeepLinkRepository.clearDeepLinkData()
                return
            } else {
                Logger.d(TAG, "honor DL")
                val topActivity = if (stackSize > 0) activityStack[stackSize - 1] else null
                Logger.d(TAG, "loggendIn")
                if (stackSize > 0) {
                    Logger.d(TAG, "stackSize:: $stackSize")
                    val activity = activityStack[stackSize - 1]
                    // On the RC splash screen the link is not routed here. The upgrade dialog is
                    // removed only when the runtime variable equals the NORMAL_UPGRADE ordinal,
                    // and a missing value never equals it.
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
                        bringLobbyActivityToFront(DynamicFeatureCommunicator.getUnityClassName(), DynamicFeatureCommunicator.getUnityIntent())
                    }
                } else {
                    // This branch runs only when the stack is empty but a rummy game is running,
                    // which is why Unity is brought forward.
                    Logger.d(TAG, "stackSize is:: $stackSize < 0")
                    bringLobbyActivityToFront(DynamicFeatureCommunicator.getUnityClassName(), DynamicFeatureCommunicator.getUnityIntent())
                }
            }
        }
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
        // Nothing happens unless a deep-link activity exists and is not finishing. Any exception
        // is printed and swallowed, so a failed launch leaves the deep-link activity open.
        try {
            if (KrakenApplication.getDeepLinkActivity() != null && !KrakenApplication.getDeepLinkActivity()!!.isFinishing) {
                val deepLinkActivity = KrakenApplication.getDeepLinkActivity()
                var bundle = Bundle()
                intent.putExtra("KEY_UNITY_BUNDLE", bundle)
                // Assigning flags replaces any flags the shared intent already carried instead of
                // adding to them.
                intent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                if (className == DynamicFeatureCommunicator.getUnityClassName()) {
                    val unityAppIntentBundle = Bundle()
                    unityAppIntentBundle.putBundle("KEY_UNITY_BUNDLE", bundle)
                    NativeUtil.launchUnity(deepLinkActivity, unityAppIntentBundle, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                } else if (deepLinkActivity != null) {
                    deepLinkActivity.startActivity(intent)
                }
                Logger.d(TAG, "UnityActivity started, M11DLP")
                // Finishing the deep-link activity after the launch returns the user to the
                // reordered activity.
                if (KrakenApplication.getDeepLinkActivity() != null) {
                    KrakenApplication.getDeepLinkActivity()!!.finish()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        const val TAG = "LudoRemixDeepLinkProcessor"
    }

}
