/*
 * Handles deep links whose host contains "tablegame.example", except in MEC-only builds. Unlike
 * the poker processor, matches() stores nothing. initiateFlow() launches from splash on a cold
 * start; otherwise it discards stored deep-link data by sending a failure event and clearing it,
 * or honors that data. Honoring depends on whether a rummy game is running or game state is
 * ignored. When neither holds, a logged-in top activity decides between reordering RN, switching
 * to RC, or closing an upgrade dialog. Otherwise a uri mentioning "poker" notifies Unity and
 * brings RN forward, and any other uri relaunches Unity from currentActivity.
 */
package com.bralanor.coregame.common.deeplink.processor.dlProcessor

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.bralanor.coregame.BuildConfig
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.communication.DynamicFeatureCommunicator
import com.bralanor.coregame.common.deeplink.repository.DeepLinkRepository
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.deeplink.util.PreferenceManager
import com.bralanor.coregame.common.utility.flavor.FlavorManager
import com.bralanor.coregame.common.utility.general.RouterUtility
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.common.utility.switch_rc.SwitchToRCUtil
import com.bralanor.coregame.unitymodule.model.config.RummyEnums
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import org.json.JSONObject

class RummyCircleDeepLinkProcessor : DeepLinkProcessor() {

    private val TAG: String = "RCDLProcessor"

    override fun initiateFlow() {
        Logger.d(TAG, "initiateFlow")
        val activityStack = KrakenApplication.activityStack
        val stackSize: Int = activityStack.size
        Logger.d(TAG, "stackSize: $stackSize")
        val isRummyRunning = NativeUtil.isRummyGameRunning()
        // Read once at the start. When true, it forces the running-game branch even if no game is
        // running.
        val ignoreGameState = DeepLinkRepository.ignoreGameState

        if (stackSize < 1 && !isRummyRunning) {
            launchAppFromSplash()
        } else if (DeepLinkRepository.isDeepLinkDataAvailable()) {
            Logger.d(TAG, "dl available")
            // The link is honored only if it is not discarded and either the flavor is not MEC or
            // the RC lobby assets are applicable and not yet downloaded. For example, an MEC
            // flavor whose assets are already downloaded takes the discard branch.
            if (!NativeUtil.isDeepLinkToBeDiscarded() && (!FlavorManager.isAnyMECFlavor() || NativeUtil.areRCLobbyAssetsApplicableAndNotDownloaded())) {
                if (!isRummyRunning && !ignoreGameState) {
                    Logger.d(TAG, "dl to be honored")
                    // stackSize is at least 1 here, because an empty stack reaches this point only
                    // while a game is running, and that case goes to the else branch.
                    val topActivity = activityStack[stackSize - 1]
                    // When the user is not logged in, nothing happens and the stored data is not
                    // cleared on this path.
                    val isLoggedIn = PreferenceManager.getInstance(topActivity.applicationContext).isLoggedInStatus

                    if (isLoggedIn) {
                        Logger.d(TAG, "logged In")
                        if (DynamicFeatureCommunicator.checkIfRNActivity(topActivity) ||
                                DynamicFeatureCommunicator.checkIfPokerActivity(topActivity)) {
                            NativeUtil.cleanUpAndUpdateValuesBeforeSwitchingToRC()
                            // Substring test on the whole uri string, so "poker" anywhere in it,
                            // including the query, selects the RN path.
                            if (DeepLinkRepository.getURI().toString().contains("poker")) {
                                val rnIntent = DynamicFeatureCommunicator.rnIntent
                                // Assigning flags replaces any existing flags on the rnIntent
                                // instance.
                                rnIntent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                                topActivity.startActivity(rnIntent)
                            } else {
                                // Builds the payload {"initiation_point":"DeepLink"}, which is
                                // passed with false to handleRCLifecycle.
                                val jsonObject = JSONObject()
                                jsonObject.put("initiation_point", "DeepLink")
                                val extra = jsonObject.toString()
                                SwitchToRCUtil.handleRCLifecycle(extra, false, topActivity)
                            }
                        }
                        else if (DynamicFeatureCommunicator.checkIfRCSplashActivity(topActivity)) {
                            // Uses the same ordinal comparison as the poker processor. Other
                            // stages leave the splash untouched.
                            if (KrakenApplication.runtimeVars["upgradeDialogState"] == RummyEnums.UpgradeDialogStage.NORMAL_UPGRADE.ordinal)
                            {
                                NativeUtil.removeUpgradeDialog(topActivity)
                                sendCloseUpgradeDialogEvent()
                            }
                        }
                    }
                } else {
                    // Reached when a rummy game is running or ignoreGameState is set.
                    Logger.d(TAG, "isRummyRunning:: $isRummyRunning :: ignoreGameState = $ignoreGameState")
                    try {
                        if (DeepLinkRepository.inferredUri.toString().contains("poker")) {
                            // Falls back from the stack top to currentActivity. If both are null,
                            // initiateFlow returns without doing anything.
                            val topActivity = activityStack.lastOrNull()
                                ?: KrakenApplication.currentActivity ?: return
                            NativeUtil.closeOffScreenWebviews()
                            // The steps run in order: close webviews, send
                            // {"isSuccess":true,"result":{"switchToRN":"poker"}} over
                            // NavigationBridge, set the flavor, clean up, then start RN with the
                            // isRCtoMECSwitch extra.
                            DynamicFeatureCommunicator.sendMessageToUnity(
                                RouterUtility.getSendMsgToUnityEvent(EventInfo("NavigationBridge"), JSONObject().apply {
                                    put("isSuccess", true)
                                    put("result", JSONObject().apply { put("switchToRN", "poker") })
                                }.toString())
                            )
                            NativeUtil.setActiveFlavorToPoker()
                            NativeUtil.cleanUpAndUpdateValuesBeforeSwitchingToRC()
                            val rnIntent = DynamicFeatureCommunicator.rnIntent
                            rnIntent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                            rnIntent.putExtra("isRCtoMECSwitch", true)
                            topActivity.startActivity(rnIntent)
                        } else if (KrakenApplication.currentActivity != null &&
                            !KrakenApplication.currentActivity?.isFinishing!!) {
                            Logger.d(TAG, "DLActivity in not null")
                            val unityBundle = Bundle()
                            val bundle = Bundle()
                            bundle.putBundle("KEY_UNITY_BUNDLE", unityBundle)
                            NativeUtil.launchUnity(KrakenApplication.currentActivity, bundle, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                            // Unity is started from currentActivity, but the activity finished
                            // afterwards is deepLinkActivity.
                            KrakenApplication.deepLinkActivity?.finish()
                        }
                    } catch (e: Exception) {
                        // Exceptions are printed and swallowed, which ends the flow.
                        e.printStackTrace()
                    }
                }
            } else {
                Logger.d(TAG, "DL to be discarded")
                NativeUtil.checkAndSendDLFailureEvent()
                DeepLinkRepository.clearDeepLinkData()
            }
        } else {
            Logger.d(TAG, "no DL data available")
        }
    }

    override fun matches(uri: Uri): Boolean {
        // MEC-only builds never match. Other builds match any host that contains the text. A null
        // host gives false.
        return !BuildConfig.IS_MEC_ONLY_APP && uri.host != null && uri.host?.contains("tablegame.example") == true
    }

    /**
     * Posts the same close-dialog event as the poker processor, with an empty "{}" payload.
     */
    private fun sendCloseUpgradeDialogEvent() {
        val msgInfo = EventInfo("splash", "DYNAMIC_ON_BOARDING", "CLOSE_UPGRADE_DIALOG")
        val eventFrom = EventInfo("na", "na")
        val event = PGEvent(msgInfo, "{}", eventFrom)
        KrakenApplication.eventBus.postEvent(event)
    }
}
