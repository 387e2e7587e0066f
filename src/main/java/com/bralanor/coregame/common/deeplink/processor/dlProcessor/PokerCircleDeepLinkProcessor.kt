/*
 * Handles deep links whose host contains "cardroom.example": matches() records the uri and a POKER
 * route type in DeepLinkRepository, and initiateFlow() acts later, reading state from
 * KrakenApplication, NativeUtil and DeepLinkRepository. On a cold start it launches from splash.
 * Otherwise stored deep-link data is either discarded or honored according to the top activity of
 * KrakenApplication.activityStack. For an RC splash it can remove the upgrade dialog and post a
 * close event on the event bus. For other top activities, bringLobbyActivityToFront reorders the
 * RN or Unity activity to the front from deepLinkActivity and then finishes that activity.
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

class PokerCircleDeepLinkProcessor : DeepLinkProcessor() {

    override fun initiateFlow() {
        Logger.d(TAG, "initiateFlow")

        val activityStack = KrakenApplication.activityStack
        val stackSize: Int = activityStack.size
        val isRummyRunning = NativeUtil.isRummyGameRunning()

        // Cold start: an empty stack and no running rummy game. For example, stackSize 0 with
        // isRummyRunning false goes to splash, while stackSize 0 with a game running falls into
        // the else branch.
        if (stackSize < 1 && !isRummyRunning) {
            Logger.d(TAG, "launchAppFromSplash")
            launchAppFromSplash()
        } else {
            // Without stored deep-link data the warm path does nothing.
            if (DeepLinkRepository.isDeepLinkDataAvailable()) {
                Logger.d(TAG, "DL data available")
                // On discard, the failure event is sent before the stored data is cleared.
                if (NativeUtil.isDeepLinkToBeDiscarded()) {
                    Logger.d(TAG, "discard DL")
                    NativeUtil.checkAndSendDLFailureEvent()
                    DeepLinkRepository.clearDeepLinkData()
                } else {
                    Logger.d(TAG, "honor DL")
                    val topActivity =
                        activityStack.getOrNull(stackSize - 1)
                    Logger.d(TAG, "loggendIn")
                    // The stack can still be empty here when a rummy game is running, so the top
                    // activity is read only for a non-empty stack, and Unity is the fallback
                    // target.
                    if (stackSize > 0) {
                        Logger.d(TAG, "stackSize:: $stackSize")
                        val topActivity =
                            activityStack[stackSize - 1]
                        // Checks run in this order: RC splash, then RN, and any other top activity
                        // leads to Unity.
                        if (DynamicFeatureCommunicator.checkIfRCSplashActivity(topActivity)) {
                            // The runtime value is compared to the enum ordinal, so it must be
                            // stored as that Int. Any other stage leaves the splash untouched.
                            if (KrakenApplication.runtimeVars["upgradeDialogState"] == RummyEnums.UpgradeDialogStage.NORMAL_UPGRADE.ordinal)
                            {
                                NativeUtil.removeUpgradeDialog(topActivity)
                                sendCloseUpgradeDialogEvent()
                            }
                        } else if (DynamicFeatureCommunicator.checkIfRNActivity(topActivity)) {
                            Logger.d(TAG, "topActivity is:: RNActivity")
                            bringLobbyActivityToFront(DynamicFeatureCommunicator.rnClassName, DynamicFeatureCommunicator.rnIntent)
                        } else {
                            Logger.d(TAG, "topActivity is:: $topActivity")
                            bringLobbyActivityToFront(DynamicFeatureCommunicator.unityClassName, DynamicFeatureCommunicator.unityIntent)
                        }
                    } else {
                        Logger.d(TAG, "stackSize is:: $stackSize < 0")
                        bringLobbyActivityToFront(
                            DynamicFeatureCommunicator.unityClassName,
                            DynamicFeatureCommunicator.unityIntent
                        )
                    }
                }
            }
        }
    }

    override fun matches(uri: Uri): Boolean {
        // This is a substring test on the host, so any host containing that text matches. A null
        // host returns false.
        return if (uri.host != null && uri.host?.contains("cardroom.example") == true) {
            // A successful match records the uri and type as a side effect, for use later in the
            // flow.
            DeepLinkRepository.inferredUri = uri
            DeepLinkRepository.type = DeepLinkRouteType.POKER
            true
        } else
            false
    }

    private fun sendCloseUpgradeDialogEvent() {
        val msgInfo = EventInfo("splash", "DYNAMIC_ON_BOARDING", "CLOSE_UPGRADE_DIALOG")
        val eventFrom = EventInfo("na", "na")
        // The event carries an empty JSON payload "{}".
        val event = PGEvent(msgInfo, "{}", eventFrom)
        KrakenApplication.eventBus.postEvent(event)
    }

    /**
     * Does nothing unless deepLinkActivity exists and is not finishing. Any exception is printed
     * and swallowed, so the caller never sees a failure.
     */
    private fun bringLobbyActivityToFront(className: String, intent: Intent) {
        Logger.d(TAG, "bringLobbyActivityToFront")

        try {
            if (KrakenApplication.deepLinkActivity != null && KrakenApplication.deepLinkActivity?.isFinishing == false) {
                val deepLinkActivity = KrakenApplication.deepLinkActivity
                val unityBundle = Bundle()
                // The passed intent is changed in place: it gets an empty bundle extra, and its
                // flags are replaced (not OR-ed) by REORDER_TO_FRONT, which brings an existing
                // instance to the front.
                intent.putExtra("KEY_UNITY_BUNDLE", unityBundle)
                intent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT

                // A Unity target is launched through NativeUtil.launchUnity with the bundle nested
                // under the same key. Other targets start the intent directly.
                if (className == DynamicFeatureCommunicator.unityClassName) {
                    val flagsBundle = Bundle()
                    flagsBundle.putBundle("KEY_UNITY_BUNDLE", unityBundle)
                    NativeUtil.launchUnity(deepLinkActivity, flagsBundle, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                } else {
                    deepLinkActivity?.startActivity(intent)
                }

                Logger.d(TAG, "UnityActivity started, M11DLP")
                // Finishing the deep-link activity after the launch keeps it from staying above
                // the reordered activity.
                KrakenApplication.deepLinkActivity?.finish()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        const val TAG = "PokerCircleDeepLinkProcessor"
    }
}
