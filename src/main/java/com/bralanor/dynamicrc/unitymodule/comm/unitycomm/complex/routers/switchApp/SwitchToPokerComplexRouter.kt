/*
 * Routes three named events for moving from the Unity-hosted lobby to the poker app, plus a poker
 * asset download. "switchToPoker" asks the Unity game controller to switch and hands it a
 * callback. That callback answers through the comm interface with a SWITCH_TO_POKER_UNITY_UNLOADED
 * event carrying the initiation point, and that event name is also handled here. Handling it sends
 * a LAUNCH_GAME_INTERNAL response with any deep link, tears down EDS and the lobby socket, and
 * launches RN with a switch-context intent. It then re-pushes network headers. State is shared
 * only through singletons and runtime vars such as "isRCToMECSwitch", "isFirstTimeRNLaunch" and
 * "isMECFirstLaunch".
 */
package com.bralanor.dynamicrc.unitymodule.comm.unitycomm.complex.routers.switchApp

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.ComplexEventRouter
import com.bralanor.coregame.common.communication.DynamicFeatureCommunicator
import com.bralanor.coregame.common.communication.nativecomm.ComplexLayerCommInterface
import com.bralanor.coregame.common.deeplink.repository.DeepLinkRepository
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.deeplink.util.PreferenceManager
import com.bralanor.coregame.common.model.payload.AppLaunchDeepLinkData
import com.bralanor.coregame.common.model.payload.DeeplinkPayload
import com.bralanor.coregame.common.model.payload.NativeToJSHandlerModel
import com.bralanor.coregame.common.pc.downloadAssets.AssetDownloadManager
import com.bralanor.coregame.common.pc.downloadAssets.enums.GameTypeEnum
import com.bralanor.coregame.common.utility.attributions.controller.NAEUtilityController
import com.bralanor.coregame.common.utility.crashlytics.CrashlyticsUtility
import com.bralanor.coregame.common.utility.eds.EDSUtility
import com.bralanor.coregame.common.utility.flavor.FlavorManager
import com.bralanor.coregame.common.utility.general.RouterUtility
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.common.utility.performance.PerformanceUtil
import com.bralanor.coregame.common.utility.runtimevars.RunTimeVarsUtility
import com.bralanor.dynamicrc.unitymodule.comm.bridge.KrakenUnityBridge
import com.bralanor.dynamicrc.unitymodule.comm.unitycomm.complex.routers.network.NetworkComplexEventRouter
import com.bralanor.dynamicrc.unitymodule.util.sockets.lobbysocket.LobbySocketUtility
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import com.google.gson.Gson
import com.google.gson.JsonObject
import org.json.JSONObject

/**
 * Stateless router; every call works only on the event passed in and on global singletons, so one
 * instance can serve repeated events.
 */
class SwitchToPokerComplexRouter : ComplexEventRouter {

    override fun route(commInterface: ComplexLayerCommInterface, pgEvent: PGEvent) {
        Logger.d(TAG, "route: ${pgEvent.eventData}")
        // Names outside the three branches fall through the when with no else and are ignored
        // without any response.
        when (pgEvent.eventData.name) {
            "switchToPoker" -> {
                switchToPokerApp(pgEvent, commInterface, "GAME_TYPE_POKER")
                // Runs even when switchToPokerApp only logged an error or caught an exception,
                // because that method never rethrows.
                NativeUtil.setActiveFlavorToPoker()
            }
            "SWITCH_TO_POKER_UNITY_UNLOADED" -> {
                // The LAUNCH_GAME_INTERNAL response is emitted before cleanup and the RN launch in
                // onUnityUnloaded.
                makeLaunchGameEvent(pgEvent, commInterface)
                onUnityUnloaded(pgEvent, commInterface)
            }
            "downloadPokerAssets" -> {
                val gameType: GameTypeEnum = GameTypeEnum.POKER_STANDALONE
                // If getInstance returns null, the safe call skips the download and no response is
                // produced.
                AssetDownloadManager.getInstance(gameType)?.downloadPCUnityAssets(
                    KrakenApplication.getApplicationContext(),
                    gameType,
                    gameType.gameID,
                    commInterface,
                    pgEvent
                )
            }
        }
    }

    /**
     * appName is passed as-is to switchToReverie; the payload's "initiationPoint" is captured for
     * the callback.
     */
    private fun switchToPokerApp(pgEvent: PGEvent, commInterface: ComplexLayerCommInterface, appName: String) {
        Logger.e(TAG, "switchToReverieApp :: Method called")
        try {
            // A payload that is not valid JSON throws here and jumps to the catch, so neither the
            // switch nor the analytics event happens; a missing key gives an empty string from
            // optString.
            val payload = JSONObject(pgEvent.payloadInfo)
            val dlWithFromScreen: String = payload.optString("initiationPoint")
            // Tracking starts before the activity check, so it also starts when the switch is
            // refused.
            PerformanceUtil.startPerformanceTracking("POKER_SWITCH")
            // The switch is only requested when the current activity is the Unity one; otherwise
            // it only logs, yet the analytics bundle below is still sent.
            if (DynamicFeatureCommunicator.checkIfActivityUnity(KrakenApplication.getCurrentActivity())) {
                // The controller decides when the Runnable runs; when it does, it emits the
                // unloaded event with the initiation point captured above.
                KrakenUnityBridge.unityGameController.switchToReverie(appName,Runnable {
                    executeRunnableAction(commInterface,dlWithFromScreen)
                })
            } else {
                Logger.e(TAG,"switchToReverieApp:: Error :: Current activity is not Unity Activity")
            }

            //SwtichAPP event tracking
            val bundle = Bundle()
            // Same RC source value that getSwitchContextBundle uses for its "from" key.
            bundle.putInt("from", RC)
            bundle.putInt("to", 3)
            bundle.putLong("appSwitchTime", System.currentTimeMillis())
            bundle.putString("userId", PreferenceManager.getInstance().getUserId().toString())
            bundle.putString("channelId", "4003")
            NAEUtilityController.sendEventWithBundle("pkr_switchapp", bundle)
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.e(TAG, "switchToReverieApp:: Exception:: $e")
            CrashlyticsUtility.logException(e)
        }
    }

    /**
     * executes the runnable callback received from switchToPoker
     * send the event to unity for unloading
     */
    private fun executeRunnableAction(commInterface: ComplexLayerCommInterface, dlWithFromScreen: String) {
        // The same initiation point is written under two keys. As a result, onUnityUnloaded adds
        // both the "initiation" and "DATA_FROM_PC" extras when it is non-blank.
        val eventInfo = EventInfo(
            "SWITCH_TO_POKER_UNITY_UNLOADED",
            "unity_native_callback"
        )
        val eventProducerInfo = EventInfo("na", "na")
        val payloadObj = JSONObject()
        payloadObj.put("initiationPoint", dlWithFromScreen)
        payloadObj.put("DATA_FROM_PC", dlWithFromScreen)
        //returning a return message to the subscriber.
        commInterface.onRouterResponse(PGEvent(eventInfo, payloadObj.toString(), eventProducerInfo))
    }

    /**
     * called once unity has unloaded
     *
     * prepares the context bundle and launches RN from unity
     * with the switch context and any deep link data
     */
    private fun onUnityUnloaded(pgEvent: PGEvent, commInterface: ComplexLayerCommInterface) {
        Logger.d(TAG, "onUnityUnloaded")

        // Cleanup comes first so EDS and the lobby socket are closed before RN is launched.
        cleanUpThingsBeforeRcLobbyClosure()
        // Skipped on the first RN launch; see the early return inside.
        sendPokerLaunchDatatoRN()
            //making switchContext bundle
        val switchContextBundle = getSwitchContextBundle()
        Logger.d(TAG, "currentActivity:: ${KrakenApplication.getCurrentActivity()}")
        val intent: Intent = DynamicFeatureCommunicator.getRNIntent()
        // The context bundle's keys are copied into the intent extras; the payload-derived extras
        // below are added on top.
        switchContextBundle.let { intent.putExtras(it) }
        // A blank payload leaves out both the "initiation" and "DATA_FROM_PC" extras.
        if (!pgEvent.payloadInfo.isBlank()) {
            val payloadObj = JSONObject(pgEvent.payloadInfo)
            val dlWithFromScreen = payloadObj.optString("initiationPoint")
            if (!dlWithFromScreen.isBlank()) {
                // getString cannot fail here because optString already returned a non-blank value
                // for the same key.
                intent.putExtra("initiation", payloadObj.getString("initiationPoint"))
            }
            val fromPcScreen = payloadObj.optString("DATA_FROM_PC")
            if (!fromPcScreen.isBlank() ) {
                intent.putExtra("DATA_FROM_PC", payloadObj.getString("DATA_FROM_PC"))
            }
        }
        // Only the landing page URL is attached, wrapped with source "DL" and serialized by Gson
        // into a string extra.
        if(DeepLinkRepository.isDeepLinkDataAvailable()) {
            Logger.d(TAG,"DL available")
            val deepLinkData = DeeplinkPayload()
            deepLinkData.landingPageURL = DeepLinkRepository.getInferredUri().toString()
            val finalData = AppLaunchDeepLinkData()
            finalData.source = "DL"
            finalData.payload = deepLinkData
            intent.putExtra("deepLinkData",Gson().toJson(finalData))
        }
        // Poker flavors reorder to front. Otherwise NEW_TASK is used while "isMECFirstLaunch" is
        // true, which is also the default when it is unset, and reorder is used after that.
        // Example: a non-poker flavor with the var unset gets NEW_TASK.
        if(FlavorManager.isAnyPokerFlavor()) {
            intent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
        } else {
            if (RunTimeVarsUtility.getBooleanRunTimeVar(
                    "isMECFirstLaunch",
                    true
                )
            ) {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            } else {
                intent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
            }
        }
        // Mirrors the "isRCToMECSwitch" flag already placed in the intent extras.
        KrakenApplication.updateRuntimeVar("isRCToMECSwitch", true)
        KrakenUnityBridge.unityGameController.setLobbyLoadedByUnity(false)
        // Only the extras and flags are passed on, not the intent object itself.
        NativeUtil.launchRN(
            KrakenApplication.getCurrentActivity(),
            intent.extras,
            intent.flags
        )
        // Runs after the launch call: the header-updated flag is reset to false, then the common
        // headers are pushed again through setConfig.
        setNetworkConfig(commInterface)
        // -1 resets the lobby start time.
        KrakenApplication.updateRuntimeVar("lobbyStartTime", -1L)
    }

    /**
     * When no inferred URI exists, "deepLinkData" is sent as an empty JSON object. "isSuccess" is
     * always true.
     */
    private fun makeLaunchGameEvent(pgEvent: PGEvent, commInterface: ComplexLayerCommInterface) {
        val data = DeeplinkPayload()
        val deepLinkData = JSONObject()
        val deepLinkPayload = JSONObject()
        val inferredUri = DeepLinkRepository.getInferredUri()
        if(inferredUri != null) {
            DeepLinkRepository.getURI().toString()
            data.landingPageURL = inferredUri.toString()
            data.source = DeepLinkRepository.getDlSource()
            val finalData = AppLaunchDeepLinkData()
            finalData.source = DeepLinkRepository.getDlSource()
            finalData.payload = data
            deepLinkPayload.put("landingPageURL", inferredUri.toString())
            deepLinkPayload.put("source", DeepLinkRepository.getDlSource())
            deepLinkData.put("source", DeepLinkRepository.getDlSource())
            // Example: for an inferred URI ending "?a=1&b=2" with source S, payload becomes
            // {"landingPageURL": uri, "source": S, "queryParams": {"a": "1", "b": "2"}}.
            deepLinkData.put("payload", putAllQueryParamsInDL(deepLinkPayload,inferredUri))
            Logger.d(TAG,"deepLinkData $deepLinkData")
        }
        val eventInfo = EventInfo(
            "LAUNCH_GAME_INTERNAL",
            "rn_native_callback"
        )
        val message = JSONObject()
        message.put("isSuccess", true)
        message.put("gameId", GameTypeEnum.POKER_STANDALONE.gameID)
        message.put("deepLinkData",deepLinkData)
        val eventProducerInfo = EventInfo("na", "na")
        //returning a return message to the subscriber.
        commInterface.onRouterResponse(PGEvent(eventInfo, message.toString(), eventProducerInfo))
    }
        /**
         * Mutates and returns the same deepLinkPayload instance rather than a copy.
         */
        private fun putAllQueryParamsInDL(deepLinkPayload: JSONObject, inferredUri: Uri): JSONObject {
            val jsonObject = JsonObject()
            // A URI without a query gives an empty name set, so "queryParams" is still added as
            // {}. Each name is added once, because getQueryParameter returns only its first
            // decoded value.
            inferredUri.queryParameterNames?.let { names ->
                names.forEach {
                    jsonObject.addProperty(it, inferredUri.getQueryParameter(it))
                }
                deepLinkPayload.put("queryParams",JSONObject(jsonObject.toString()))
            }

            return deepLinkPayload
        }

    private fun setNetworkConfig(commInterface: ComplexLayerCommInterface) {
        // Reset first so the header state is marked stale before the common headers are sent.
        NetworkComplexEventRouter.setNetworkHeaderUpdated(false)
        val commonHeaderMap: HashMap<String, String> = RouterUtility.getCommonHeaderHashMap()
        commInterface.setConfig("network", "setcommonheader", commonHeaderMap)
    }

    private fun sendPokerLaunchDatatoRN() {
        // The default is true, so when the var was never set no SWITCH_GAME message is sent.
        if(RunTimeVarsUtility.getBooleanRunTimeVar("isFirstTimeRNLaunch", true)) {
           return
        }
        try {
            val data = JSONObject()
            data.put("gameId", GameTypeEnum.POKER_STANDALONE.gameID)
            data.put("loginData", PreferenceManager.getInstance().rcCheckLoginData)
            data.put("userAgent", NativeUtil.customUserAgent)
            val nativeToJSHandlerModel = NativeToJSHandlerModel()
            nativeToJSHandlerModel.setKey("SWITCH_GAME")
            nativeToJSHandlerModel.setPayload(data.toString())

            // The model is Gson-serialized and nested as a string under "message", alongside the
            // target "methodName".
            DynamicFeatureCommunicator.sendMessageToRN(
                PGEvent(
                    EventInfo("na", "na"),
                    JSONObject().apply {
                        put("methodName", "NativeToJSHandlerKiwi")
                        put("message", Gson().toJson(nativeToJSHandlerModel))
                    }.toString(),
                    EventInfo("na", "na")
                )
            )
        } catch (e: Exception) {
            // Failures are only printed; onUnityUnloaded continues with the launch regardless.
            e.printStackTrace()
        }
    }

    /**
     * A fresh bundle on each call; startTime is taken at build time, just before the RN launch.
     */
    private fun getSwitchContextBundle(): Bundle {
        val switchContextBundle = Bundle()
        switchContextBundle.putInt("from", RC)
        switchContextBundle.putInt("to", POKER)
        switchContextBundle.putInt("channelId", RC_CHANNEL_ID)
        switchContextBundle.putLong("startTime", System.currentTimeMillis())
        switchContextBundle.putBoolean("isRCToMECSwitch", true)
        return switchContextBundle
    }

    /**
     * cleaning up safely from unity
     */
    private fun cleanUpThingsBeforeRcLobbyClosure() {

        // Order is EDS data cleared, then the notifier request handler closed, then the lobby
        // socket disconnected.
        EDSUtility.clearEDSBeforeLobbyClosure()

        //Closing notifier request handler
        EDSUtility.closeNotifierRequestHandler()
        LobbySocketUtility.disconnectSocket()
    }

    companion object {
        /**
         * Lists exactly the three names the when in route handles.
         */
        val supportedEvents: List<String> = listOf("downloadPokerAssets", "switchToPoker", "SWITCH_TO_POKER_UNITY_UNLOADED")
        private const val TAG = "SwitchToPokerRouter"
        private const val REVERIE = 2
        private const val RC = 1
        private const val POKER = 6
        private const val RC_CHANNEL_ID = 3
    }
}
