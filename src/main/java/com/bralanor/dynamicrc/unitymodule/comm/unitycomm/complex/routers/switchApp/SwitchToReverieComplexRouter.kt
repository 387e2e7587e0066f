/*
 * Moves the player from the Unity lobby into the Reverie app in two stages, each triggered by one
 * of the supported event names. In the first stage, switchToReverieApp checks assets, reads the
 * initiation point and toggle count from the payload, and asks the Unity controller to switch. The
 * controller's callback then emits a SWITCH_TO_REVERIE_UNITY_UNLOADED event carrying those values,
 * and route dispatches that name to onUnityUnloaded. That stage tears down lobby resources, asks
 * for a player-limit re-evaluation, builds the React Native launch extras, launches, resets the
 * network headers and reports LAUNCH_GAME_INTERNAL.
 */
package com.bralanor.dynamicrc.unitymodule.comm.unitycomm.complex.routers.switchApp

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.ComplexEventRouter
import com.bralanor.coregame.common.assetdelivery.ADMUtility
import com.bralanor.coregame.common.communication.DynamicFeatureCommunicator
import com.bralanor.coregame.common.communication.nativecomm.ComplexLayerCommInterface
import com.bralanor.coregame.common.deeplink.repository.DeepLinkRepository
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.deeplink.util.PreferenceManager
import com.bralanor.coregame.common.model.payload.AppLaunchDeepLinkData
import com.bralanor.coregame.common.model.payload.DeeplinkPayload
import com.bralanor.coregame.common.utility.analytics.AnalyticsUtil
import com.bralanor.coregame.common.utility.crashlytics.CrashlyticsUtility
import com.bralanor.coregame.common.utility.eds.EDSUtility
import com.bralanor.coregame.common.utility.flavor.FlavorManager
import com.bralanor.coregame.common.utility.general.RouterUtility
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.common.utility.native_.UrlUtility
import com.bralanor.coregame.common.utility.performance.PerformanceUtil
import com.bralanor.coregame.common.utility.runtimevars.RunTimeVarsUtility
import com.bralanor.dynamicrc.unitymodule.comm.bridge.KrakenUnityBridge
import com.bralanor.dynamicrc.unitymodule.comm.unitycomm.complex.routers.network.NetworkComplexEventRouter
import com.bralanor.dynamicrc.unitymodule.util.sockets.lobbysocket.LobbySocketUtility
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import com.google.gson.Gson
import org.json.JSONObject

class SwitchToReverieComplexRouter : ComplexEventRouter {

    companion object {
        /**
         * Must match the names in route's when; a name missing from that when is silently ignored.
         */
        val supportedEvents: List<String> =
            listOf(
                "switchToReverieApp",
                "SWITCH_TO_REVERIE_UNITY_UNLOADED"
            )

        private const val TAG = "SwitchToMecRouter"

        /**
         * These codes are written into the switch-context bundle as "from", "to" and "channelId".
         */
        private const val RC = 1
        private const val REVERIE = 2
        private const val RC_CHANNEL_ID = 3
    }

    override fun route(commInterface: ComplexLayerCommInterface, pgEvent: PGEvent) {
        Logger.d(TAG, "route: ${pgEvent.eventData}")
        // Any other event name falls through the when and does nothing.
        when (pgEvent.eventData.name) {
            "switchToReverieApp" -> switchToReverieApp(
                pgEvent,
                commInterface,
                "GAME_TYPE_REVERIE"
            )

            "SWITCH_TO_REVERIE_UNITY_UNLOADED" -> onUnityUnloaded(pgEvent, commInterface)
        }
    }

    /**
     * Called first in onUnityUnloaded, so the lobby's EDS, socket and off-screen webviews are
     * closed before the React Native side is launched.
     */
    private fun cleanUpThingsBeforeRcLobbyClosure() {
        EDSUtility.clearEDSBeforeLobbyClosure()
        EDSUtility.closeNotifierRequestHandler()
        LobbySocketUtility.disconnectSocket()
        NativeUtil.closeOffScreenWebviews()
    }

    private fun executeRunnableAction(
        clci: ComplexLayerCommInterface, initiationPoint: String, toggleCount: Int
    ) {
        // Emits the stage-two event; initiationPoint is stored under both initiationPoint and
        // DATA_FROM_PC, and onUnityUnloaded copies each into its own intent extra. toggleCount is
        // -1 when stage one could not read it.
        clci.onRouterResponse(
            PGEvent(
                EventInfo("SWITCH_TO_REVERIE_UNITY_UNLOADED", "unity_native_callback"),
                JSONObject().apply {
                    put("initiationPoint", initiationPoint)
                    put("DATA_FROM_PC", initiationPoint)
                    put("toggleCount", toggleCount)
                }.toString(),
                EventInfo("na", "na")
            )
        )
    }

    /**
     * The payloadInfo is passed on as the third EventInfo argument, and the request body sits as a
     * JSON string inside the "data" field.
     */
    private fun generateNetworkLimitEvent(payloadInfo: String): PGEvent {
        val reEvaluateLimitsPayload = JSONObject().apply {
            put("appToggleCount", KrakenApplication.getRuntimeVars()["appToggleCount"])
        }.toString()
        return PGEvent(
            EventInfo(
                "api",
                "network",
                payloadInfo
            ),
            JSONObject().apply {
                put("apiType", "POST")
                put("contentType", "application/json")
                put("url", UrlUtility.getMrcUrl() + "player/reEvaluatePlayerLimit")
                put("data", reEvaluateLimitsPayload)
            }.toString(),
            EventInfo("na", "na")
        )
    }

    /**
     * Worked cases: toggleCount 0 on an RC flavor sets both first-switch flags true; toggleCount
     * 3, or 0 on another flavor, sets both false; -1 (unknown) also sets both false.
     */
    private fun getSwitchContextBundle(toggleCount: Int) :
            Bundle {
        val bundle= Bundle();
        bundle.putInt("from", RC)
        bundle.putInt("to", REVERIE)
        bundle.putInt("channelId", RC_CHANNEL_ID)
        // Wall-clock time at which the bundle is built, taken while onUnityUnloaded assembles the
        // launch intent.
        bundle.putLong("startTime", System.currentTimeMillis())
        bundle.putBoolean("isRCToMECSwitch", true)
        bundle.putBoolean("isMECtoRCSwitch", false)

        //check if the switch:context contains the toggleCount attribute. If not, the
        // else statement handles the switch
        if (toggleCount != -1) {
            //a toggle count of 0 on an RC flavor marks the first switch
            if (FlavorManager.isAnyRCFlavor() && toggleCount == 0) {
                Logger.i("FirstTimeSwitchCount", "firstTimeSwitchtrue")
                bundle.putBoolean("firstTimeSwitch", true)
                bundle.putBoolean("firstTimeSwitchToFT", true)
            } else {
                Logger.i("FirstTimeSwitchCount", "firstTimeSwitchfalse")
                bundle.putBoolean("firstTimeSwitch", false)
                bundle.putBoolean("firstTimeSwitchToFT", false)
            }
        } else {
            bundle.putBoolean("firstTimeSwitch", false)
            bundle.putBoolean("firstTimeSwitchToFT", false)
        }
        return bundle
    }

    private fun onUnityUnloaded(event: PGEvent, clci: ComplexLayerCommInterface) {
        Logger.d(TAG, "onUnityUnloaded")
        cleanUpThingsBeforeRcLobbyClosure()
        // Sent before the launch, so the limit re-evaluation request is already passed to the comm
        // interface when React Native starts.
        clci.onRouterResponse(generateNetworkLimitEvent(event.payloadInfo), true)

        val analyticsPayload =
            AnalyticsUtil.createAnalyticsPayload(
                NativeUtil.getStringifyJson(
                    "switchfromrctoft",
                    null,
                    null,
                    null,
                    null,
                    "/reactLobby/switchFromRCToFT.html",
                    null,
                    null,
                    null,
                    "/player/nativeCocosLobby.html"
                )
            )
        AnalyticsUtil.sendAnalyticsEvent("clickStreamData", analyticsPayload)
        NativeUtil.sendVpnStatusBiEvent("switchToMec")
        Logger.d(TAG, "currentActivity:: ${KrakenApplication.getCurrentActivity()}")

        // toggleCount stays -1 if payloadInfo is blank. A non-blank payloadInfo that is not valid
        // JSON throws from the JSONObject constructor, and this method has no catch for it.
        val intent = DynamicFeatureCommunicator.getRNIntent()
        var toggleCount = -1
        if (event.payloadInfo.isNotBlank()) {
            val json = JSONObject(event.payloadInfo)
            // optString returns "" for a missing key, so only present, non-blank values become
            // extras.
            if (json.optString("initiationPoint").isNotBlank()) {
                intent.putExtra("initiation", json.getString("initiationPoint"))
            }
            if (json.optString("DATA_FROM_PC").isNotBlank()) {
                intent.putExtra("DATA_FROM_PC", json.getString("DATA_FROM_PC"))
            }
            toggleCount = json.optInt("toggleCount", -1)
        }
        // Added after the initiation extras, so the switch-context keys are merged into the same
        // extras.
        intent.putExtras(getSwitchContextBundle(toggleCount))

        // Only the inferred URI is forwarded, as landingPageURL inside a Gson-serialised
        // AppLaunchDeepLinkData tagged "DL".
        if (DeepLinkRepository.isDeepLinkDataAvailable()) {
            Logger.d(TAG, "DL available")
            var deepLinkData =
                AppLaunchDeepLinkData().apply {
                    source = "DL"
                    payload = DeeplinkPayload().apply {
                        landingPageURL = DeepLinkRepository.getInferredUri().toString()
                    }
                }
            intent.putExtra("deepLinkData", Gson().toJson(deepLinkData))
        }
        // The runtime var defaults to true when unset, so the first launch uses
        // FLAG_ACTIVITY_NEW_TASK and later ones use FLAG_ACTIVITY_REORDER_TO_FRONT.
        if (RunTimeVarsUtility.getBooleanRunTimeVar("isMECFirstLaunch", true)) {
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        } else {
            intent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
        }
        KrakenApplication.updateRuntimeVar("isRCToMECSwitch", true)
        KrakenUnityBridge.unityGameController
            .setLobbyLoadedByUnity(false)
        // Passes the intent's extras and flags rather than the intent itself, so everything set
        // above must be in extras or flags to reach the launch.
        NativeUtil.launchRN(KrakenApplication.getCurrentActivity(), intent.extras, intent.flags)

        // Runs after the launch: it switches the active flavor to MEC and pushes fresh common
        // headers.
        setNetworkConfig(clci)

        // Resets the lobby start time to -1, with meta marking the initiation point as "mec".
        KrakenApplication.updateRuntimeVar("lobbyStartTime", -1L)
        KrakenApplication.updateRuntimeVar("lobbyStartTimeMeta", JSONObject()
            .apply {
                put("lobbyStartTime", -1)
                put("initiationPoint", "mec")
            })

        // Reports the launch as successful, with an empty deepLinkData string, regardless of what
        // launchRN did.
        clci.onRouterResponse(
            PGEvent(
                EventInfo("LAUNCH_GAME_INTERNAL", "rn_native_callback"),
                JSONObject().apply {
                    put("isSuccess", true)
                    put("gameId", 10)
                    put("deepLinkData", "")
                }.toString(),
                EventInfo("na", "na")
            )
        )
    }

    private fun setNetworkConfig(clci: ComplexLayerCommInterface) {
        NativeUtil.setActiveFlavorToMEC()
        // The updated flag is cleared before the new common headers are set through the "network"
        // config.
        NetworkComplexEventRouter.setNetworkHeaderUpdated(false)
        clci.setConfig(
            "network",
            "setcommonheader",
            RouterUtility.getCommonHeaderHashMap()
        )
    }

    private fun switchToReverieApp(
        event: PGEvent, clci: ComplexLayerCommInterface, gameType: String
    ) {
        Logger.e(TAG, "switchToReverieApp :: Method called")
        // The click time and the MEC_SWITCH tracking start before the asset check, so they are
        // recorded even when the switch aborts.
        PreferenceManager.getInstance().setSwitchClickTime(System.currentTimeMillis())
        PerformanceUtil.startPerformanceTracking("MEC_SWITCH")

        // On asset-delivery builds, missing React Native .so files or assets stop the switch with
        // a toast and a Crashlytics exception; Unity is never asked to switch.
        if (ADMUtility.isAssetDeliveryBuild() && (
                    !NativeUtil.checkRnSoFiles() || !NativeUtil.checkRNAssets())) {
            Toast.makeText(KrakenApplication.getApplicationContext(),
                "GameHub is being downloaded. Please try later", Toast.LENGTH_SHORT
            ).show()
            CrashlyticsUtility.logException(Exception("MEC launched with missing assets/So files"))
            return
        }
        try {
            val jsonData = JSONObject(event.payloadInfo)
            var initiation = ""
            var toggleCount = -1
            try {
                // optString returns "" when "data" is absent, and JSONObject("") throws. In that
                // case the catch reads the top level instead; for example,
                // {"initiation_point":"x","toggleCount":2} yields initiation "x" and toggleCount
                // 2.
                val dataJson = JSONObject(jsonData.optString("data") ?: "{}")
                initiation = dataJson.optString("initiation_point")
                toggleCount = dataJson.optInt("toggleCount", -1)
            } catch (e: Exception) {
                initiation = jsonData.optString("initiation_point")
                toggleCount = jsonData.optInt("toggleCount", -1)
            }
            // Load Game
            if (DynamicFeatureCommunicator.checkIfActivityUnity(KrakenApplication.getCurrentActivity())) {
                val unityController = KrakenUnityBridge.unityGameController
                // The lambda runs when the controller invokes it, and only that call starts stage
                // two.
                unityController.switchToReverie(gameType) {
                    executeRunnableAction(clci, initiation, toggleCount)
                }
            } else {
                Logger.e(TAG, "switchToReverieApp:: Error :: Current activity is not Unity Activity")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.e(TAG, "switchToReverieApp:: Exception:: ${e.message}")
            CrashlyticsUtility.logException(e)
        }
    }
}
