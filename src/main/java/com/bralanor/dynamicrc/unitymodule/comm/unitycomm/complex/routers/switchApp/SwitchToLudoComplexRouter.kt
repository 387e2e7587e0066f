/*
 * Switches from the Unity activity to the React Native side for Ludo in two phases. A
 * "switchToLudo" event asks the Unity game controller to switch, and the callback it is given
 * emits SWITCH_TO_LUDO_UNITY_UNLOADED through the comm interface. When that event is routed back
 * here, the router clears EDS and lobby socket state and reports a LAUNCH_GAME_INTERNAL result
 * with any deep-link data. It then launches RN with intent extras, resets the network headers and
 * sends analytics. The initiation point is carried from the first event's payload into the second
 * event's payload under two keys.
 */
package com.bralanor.dynamicrc.unitymodule.comm.unitycomm.complex.routers.switchApp

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.ComplexEventRouter
import com.bralanor.coregame.common.communication.DynamicFeatureCommunicator
import com.bralanor.coregame.common.communication.nativecomm.ComplexLayerCommInterface
import com.bralanor.coregame.common.deeplink.repository.DeepLinkRepository
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.deeplink.util.PreferenceManager
import com.bralanor.coregame.common.model.payload.AppLaunchDeepLinkData
import com.bralanor.coregame.common.model.payload.DeeplinkPayload
import com.bralanor.coregame.common.pc.downloadAssets.enums.GameTypeEnum
import com.bralanor.coregame.common.utility.attributions.controller.NAEUtilityController
import com.bralanor.coregame.common.utility.eds.EDSUtility
import com.bralanor.coregame.common.utility.general.RouterUtility
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.dynamicrc.unitymodule.comm.bridge.KrakenUnityBridge
import com.bralanor.dynamicrc.unitymodule.comm.unitycomm.complex.routers.network.NetworkComplexEventRouter
import com.bralanor.dynamicrc.unitymodule.util.sockets.lobbysocket.LobbySocketUtility
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import com.google.gson.Gson
import com.google.gson.JsonObject
import org.json.JSONObject

class SwitchToLudoComplexRouter : ComplexEventRouter {

    companion object {
        private const val TAG = "SwitchToPokerRouter"
        /**
         * These are the two names that route handles; an event with any other name matches no
         * branch and does nothing.
         */
        val supportedEvents = listOf(
            "switchToLudo",
            "SWITCH_TO_LUDO_UNITY_UNLOADED"
        )
    }

    override fun route(commInterface: ComplexLayerCommInterface, pgEvent: PGEvent) {
        Log.d(TAG, "route :: ${pgEvent.eventData}")
        when (pgEvent.eventData.name) {
            "switchToLudo" -> {
                unloadUnity(pgEvent, commInterface)
            }
            "SWITCH_TO_LUDO_UNITY_UNLOADED" -> {
                switchToLudo(pgEvent, commInterface)
            }
        }
    }

    private fun unloadUnity(pgEvent: PGEvent, commInterface: ComplexLayerCommInterface) {
        // The JSONObject constructor throws JSONException if payloadInfo is not valid JSON. This
        // phase reads the camelCase "initiationPoint" key, and optString yields "" when the key is
        // absent.
        val callbackObject = JSONObject(pgEvent.payloadInfo)
        val initiationPoint = callbackObject.optString("initiationPoint")

        // Outside the Unity activity only an error is logged, so no unloaded event is emitted and
        // the second phase never starts.
        if (DynamicFeatureCommunicator.checkIfActivityUnity(KrakenApplication.currentActivity)) {
            // The lambda passed here is the only place the follow-up event is produced.
            KrakenUnityBridge.unityGameController.switchToReverie("GAME_TYPE_LUDO") {
                executeRunnableAction(commInterface, initiationPoint)
            }
        } else {
            Logger.e(TAG, "switchToReverieApp:: Error :: Current activity is not Unity Activity")
        }
    }

    private fun executeRunnableAction(
        clci: ComplexLayerCommInterface,
        initiationPoint: String
    ) {
        // The same value goes under both keys so switchToRN can copy it into both the "initiation"
        // and "DATA_FROM_PC" extras. For example, initiationPoint "X" gives
        // {"initiation_point":"X","DATA_FROM_PC":"X"}.
        clci.onRouterResponse(
            PGEvent(
                EventInfo("SWITCH_TO_LUDO_UNITY_UNLOADED", "unity_native_callback"),
                JSONObject().apply {
                    put("initiation_point", initiationPoint)
                    put("DATA_FROM_PC", initiationPoint)
                }.toString(),
                EventInfo("na", "na")
            )
        )
    }

    private fun switchToLudo(pgEvent: PGEvent, commInterface: ComplexLayerCommInterface) {
        // Cleanup runs before the launch event and the RN launch, and analytics fire last, after
        // launchRN has been called.
        cleanUpThingsBeforeRcLobbyClosure()
        makeLaunchGameEvent(pgEvent, commInterface)
        switchToRN(pgEvent, commInterface)
        fireSwitchAppEvent()
    }

    private fun switchToRN(pgEvent: PGEvent, clci: ComplexLayerCommInterface) {
        Log.d(TAG, "switchToRN :: Ludo")
        val rnIntent: Intent = DynamicFeatureCommunicator.getRNIntent()
        // A blank payload adds no extras, while a non-blank payload that is not valid JSON throws
        // here.
        if (!pgEvent.payloadInfo.isBlank()) {
            val bundleObject = JSONObject(pgEvent.payloadInfo)
            val initiationPoint = bundleObject.optString("initiation_point")
            // getString cannot throw at this point, because a non-blank optString result means the
            // key exists.
            if (!initiationPoint.isBlank()) {
                rnIntent.putExtra(
                    "initiation",
                    bundleObject.getString("initiation_point")
                )
            }
            val dataFromPC = bundleObject.optString("DATA_FROM_PC")
            if (!dataFromPC.isBlank()) {
                rnIntent.putExtra("DATA_FROM_PC", bundleObject.getString("DATA_FROM_PC"))
            }
        }
        // The deep link is attached only when the repository reports data, and it is serialised
        // with Gson as a JSON string extra.
        if (DeepLinkRepository.isDeepLinkDataAvailable()) {
            Logger.d(TAG, "DL available")
            DeepLinkRepository.run {
                val dlPayload = DeeplinkPayload()
                dlPayload.landingPageURL = this.getInferredUri().toString()
                val appLaunchDeepLinkData = AppLaunchDeepLinkData()
                appLaunchDeepLinkData.source = "DL"
                appLaunchDeepLinkData.payload = dlPayload
                rnIntent.putExtra("deepLinkData", Gson().toJson(appLaunchDeepLinkData))
            }
        }
        // The intent itself is never started; only its extras and flags are handed to launchRN.
        rnIntent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
        // The runtime flag and the lobby-loaded reset are set before the launch so they are
        // already in place when RN starts.
        KrakenApplication.updateRuntimeVar("isRCToMECSwitch", true)
        KrakenUnityBridge.unityGameController.setLobbyLoadedByUnity(false)
        NativeUtil.launchRN(KrakenApplication.currentActivity, rnIntent.extras, rnIntent.flags)
        // Headers are re-sent after the launch request.
        setNetworkConfig(clci)
    }

    private fun cleanUpThingsBeforeRcLobbyClosure() {
        EDSUtility.run {
            clearEDSBeforeLobbyClosure()
            closeNotifierRequestHandler()
        }
        LobbySocketUtility.disconnectSocket()
    }

    private fun makeLaunchGameEvent(pgEvent: PGEvent, commInterface: ComplexLayerCommInterface) {
        val dlObject = JSONObject()
        var deepLinkData: JSONObject
        val dlPayload = DeeplinkPayload()
        DeepLinkRepository.run {
            val inferredUri = getInferredUri()
            // Without an inferred URI, dlObject stays empty and the event below carries
            // "deepLinkData": {}.
            if (inferredUri != null) {
                this.getURI().toString()
                dlPayload.landingPageURL = inferredUri.toString()
                dlPayload.source = this.getDlSource()
                val appLaunchDeepLinkData = AppLaunchDeepLinkData()
                appLaunchDeepLinkData.source = getDlSource()
                appLaunchDeepLinkData.payload = dlPayload
                deepLinkData = JSONObject().apply {
                    put("landingPageURL", inferredUri.toString())
                    put("source", getDlSource())
                }
                // For example, ?a=1&b=2 adds "queryParams": {"a":"1","b":"2"} next to
                // landingPageURL and source.
                deepLinkData = putAllQueryParamsInDL(deepLinkData, inferredUri)
                dlObject.put("source", getDlSource())
                dlObject.put("payload", deepLinkData)
                Logger.d(TAG, "deepLinkData $dlObject")
            }
        }
        // This event is always sent with isSuccess true, whether or not a deep link exists.
        commInterface.onRouterResponse(
            PGEvent(
                EventInfo("LAUNCH_GAME_INTERNAL", "rn_native_callback"),
                JSONObject().apply {
                    put("isSuccess", true)
                    put("gameId", GameTypeEnum.LUDO.gameID)
                    put("deepLinkData", dlObject)
                }.toString(),
                EventInfo("na", "na")
            )
        )
    }

    private fun putAllQueryParamsInDL(dlObject: JSONObject, uri: Uri): JSONObject {
        val queryParamMap = JsonObject()
        uri.run {
            // For a repeated key, getQueryParameter returns its first value, so each name appears
            // once. A URI with no query still gets an empty queryParams object.
            queryParameterNames?.let {
                for (key in it) {
                    queryParamMap.addProperty(key, getQueryParameter(key))
                }
                // The Gson object is turned into org.json by serialising it to a string and
                // parsing it again.
                dlObject.put("queryParams", JSONObject(queryParamMap.toString()))
            }
        }
        return dlObject
    }

    private fun setNetworkConfig(clci: ComplexLayerCommInterface) {
        // The header-updated flag is cleared first, then the common header map is pushed through
        // setConfig under "network"/"setcommonheader".
        NetworkComplexEventRouter.setNetworkHeaderUpdated(false)
        clci.setConfig("network", "setcommonheader", RouterUtility.getCommonHeaderHashMap())
    }

    private fun fireSwitchAppEvent() {
        val attributeBundle = Bundle()
        attributeBundle.run {
            putInt("from", 1)
            putInt("to", 6)
            // The timestamp is taken when the analytics fire, which is after the RN launch call
            // has returned.
            putLong("appSwitchTime", System.currentTimeMillis())
            putString("userId", PreferenceManager.getInstance().userId.toString())
            putString("channelId", "3")
        }
        // The same bundle is sent under two event names.
        NAEUtilityController.run {
            sendEventWithBundle(
                "switchapp",
                attributeBundle
            )
            sendEventWithBundle(
                "ludo_switchapp",
                attributeBundle
            )
        }
    }

}
