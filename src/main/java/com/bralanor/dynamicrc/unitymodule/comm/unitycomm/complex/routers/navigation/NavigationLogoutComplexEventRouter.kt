/*
 * Carries out logout in two steps. "doLogout" shows loading and checks connectivity; when online,
 * it clears login state on an IO coroutine, writes one storage preference, and sends a POST
 * network event. That network event names "doLogout_network" as its callback. The
 * "doLogout_network" branch either tears down the session and reports logoutStatus "true" to
 * Unity, or reports "false" when the response check fails. If the device is offline, Unity gets
 * "false", loading stops and a toast is shown.
 */
package com.bralanor.dynamicrc.unitymodule.comm.unitycomm.complex.routers.navigation

import android.util.Log
import android.widget.Toast
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.ComplexEventRouter
import com.bralanor.coregame.common.communication.nativecomm.ComplexLayerCommInterface
import com.bralanor.coregame.common.deeplink.repository.DeepLinkRepository
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.deeplink.util.PreferenceManager
import com.bralanor.coregame.common.utility.Constants
import com.bralanor.coregame.common.utility.eds.EDSUtility
import com.bralanor.coregame.common.utility.eds.EdsMessageHandler
import com.bralanor.coregame.common.utility.flavor.FlavorManager
import com.bralanor.coregame.common.utility.general.RouterUtility
import com.bralanor.coregame.common.utility.native_.UrlUtility
import com.bralanor.coregame.rnmodule.util.ConnectionStatusReceiver
import com.bralanor.dynamicrc.unitymodule.comm.bridge.KrakenUnityBridge
import com.bralanor.dynamicrc.unitymodule.util.sockets.lobbysocket.LobbySocketUtility
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

class NavigationLogoutComplexEventRouter : ComplexEventRouter {
    override fun route(
        commInterface: ComplexLayerCommInterface,
        pgEvent: PGEvent,
    ) {
        Log.d(TAG, "route:: ${pgEvent.eventData.name}")
        Log.d(TAG, "route::payload:: ${pgEvent.payloadInfo}")
        when (pgEvent.eventData.name) {
            "doLogout" -> {
                // Loading starts before the connectivity check, so the offline path must stop it
                // again in handleNetworkDisconnected.
                KrakenUnityBridge.unityGameController.startLoading()
                if (!ConnectionStatusReceiver.isNetworkConnected()) {
                    sendResponseToUnity(commInterface, "false")
                    handleNetworkDisconnected()
                    return
                }
                // This runs concurrently with the lines below, so there is no ordering between
                // this clearing and the storage and network events that follow.
                CoroutineScope(Dispatchers.IO).launch {
                    logOutInBackgroundState()
                }
                KrakenApplication.getRuntimeVars()["isPostLoginRegister"] = true
                // The storage write is dispatched before the logout request, and both are sent
                // only when the device is online.
                commInterface.onRouterResponse(generateStoragePgEvent(), true)
                // The url field of this payload is appended to the MRC base URL, and the callback
                // EventInfo carries "doLogout_network", the name of the second branch.
                commInterface.onRouterResponse(
                    generateDoLogOutNetworkEvent(pgEvent.payloadInfo),
                    true,
                )
            }

            "doLogout_network" -> {
                if (RouterUtility.checkPgEventResponse(pgEvent.payloadInfo)) {
                    KrakenApplication.updateRuntimeVar("isUnityOnTop", false)
                    // navigationBtwRegAndLogin below sends the cookie-removal and
                    // network-storage-clear events again, so each goes out twice on success.
                    commInterface.onRouterResponse(generateClearNetworkSPEvent())
                    DeepLinkRepository.clearDeepLinkData()
                    EDSUtility.setProcessMessageFlag(false)
                    commInterface.onRouterResponse(generateDoLogOutRemoveCookiesEvent(), true)

                    val extractedNetworkBody = RouterUtility.extractBodyFromNetworkResponse(pgEvent.payloadInfo)
                    // The flavor is reset only when the extracted response body is non-blank; an
                    // empty body leaves the active flavor as it was.
                    if (extractedNetworkBody.isNotBlank()) {
                        Log.d(TAG, "setActiveProductFlavor:: ${FlavorManager.getBuildFlavor()}")
                        FlavorManager.resetActiveDynamicFlavorToBuildFlavor()
                    }
                    navigationBtwRegAndLogin(commInterface)
                    NativeUtil.setRedesignLobbyOrientationRuntimeVar(
                        Constants.RedesignLobby.RedesignLobbyOrientations.DEFAULT
                            .orientationString,
                    )
                    // Unity hears "true" only after the teardown in navigationBtwRegAndLogin and
                    // the orientation reset have run; stopTimer is the last step.
                    sendResponseToUnity(commInterface, "true")
                    NativeUtil.stopTimer()
                } else {
                    sendResponseToUnity(commInterface, "false")
                }
            }
        }
    }

    private fun disconnectLobbySocket() {
        LobbySocketUtility.disconnectSocket()
    }

    /**
     * Builds a single-entry requestArray that asks storage to clear the NetworkCookies preference;
     * it has the same outer shape as generateStoragePgEvent.
     */
    private fun generateClearNetworkSPEvent(): PGEvent {
        Log.d(TAG, "generateClearNetworkSPEvent")
        val singleNetWorkSPRequest = """{"requestArray":[{"spName" : "NetworkCookies", "dataType" : "string", "action" : "clear", "key" : "", "defaultvalue" : ""}]}"""
        return PGEvent(
            EventInfo("spevent", "storage"),
            singleNetWorkSPRequest,
            EventInfo("na", "na")
        )
    }

    /**
     * The body is an empty string. A payload with no url yields just the MRC base URL, and a
     * payload that is not valid JSON makes the constructor throw.
     */
    private fun generateDoLogOutNetworkEvent(payloadInfo: String): PGEvent {
        val payloadJson = JSONObject(payloadInfo)
        val url = payloadJson.optString("url")
        val networkEventpayload =
            RouterUtility.createNetworkPayload(
                "POST",
                "application/x-www-form-urlencoded",
                UrlUtility.getMrcUrl() + url,
                "",
            )
        return PGEvent(
            EventInfo("api", "network"),
            networkEventpayload,
            EventInfo("doLogout_network", "unity_native_callback")
        )
    }

    private fun generateDoLogOutRemoveCookiesEvent(): PGEvent =
        PGEvent(
            EventInfo("removecookie", "network"),
            "",
            EventInfo("na", "na")
        )

    /**
     * Builds a long-typed "set" of 0 for key user_id_for_otp in the sprefLoggedInOnce preference,
     * wrapped as {"requestArray":[...]}.
     */
    private fun generateStoragePgEvent(): PGEvent {
        val requestArray = JSONArray()
        val singleSPRequest =
            RouterUtility.createSingleSPRequest(
                "sprefLoggedInOnce",
                "long",
                "set",
                "user_id_for_otp",
                "0",
            )
        requestArray.put(singleSPRequest)

        val multiSPRequests = JSONObject()
        multiSPRequests.put("requestArray", requestArray)

        return PGEvent(
            EventInfo("spevent", "storage"),
            multiSPRequests.toString(),
            EventInfo("na", "na")
        )
    }

    private fun handleNetworkDisconnected() {
        KrakenUnityBridge.unityGameController.stopLoading()
        Toast.makeText(
            KrakenApplication.getCurrentActivity(),
            "Oops! You seem to be disconnected. Kindly retry after sometime",
            Toast.LENGTH_SHORT
        ).show()
    }

    /**
     * This runs on an IO dispatcher thread. The prefs and session vars cleared here are cleared
     * again in navigationBtwRegAndLogin when the network response succeeds.
     */
    private fun logOutInBackgroundState() {
        EdsMessageHandler.isPostLoginRegister = true
        KrakenApplication.getRuntimeVars()["USER_TUTORIAL_PATH"] = "IGD"
        PreferenceManager.getInstance().clearLoginSharedPrefs()
        KrakenApplication.clearSessionVars()
    }

    /**
     * Clears cookies, prefs, session vars, network storage and deep links, then sets firstLogin to
     * false and closes the EDS notifier and the lobby socket; Unity unloading starts only after
     * all of that.
     */
    private fun navigationBtwRegAndLogin(clci: ComplexLayerCommInterface) {
        clci.onRouterResponse(generateDoLogOutRemoveCookiesEvent(), true)
        PreferenceManager.getInstance().clearLoginSharedPrefs()
        KrakenApplication.clearSessionVars()
        clci.onRouterResponse(generateClearNetworkSPEvent())
        DeepLinkRepository.clearDeepLinkData()
        KrakenApplication.updateRuntimeVar("firstLogin", false)
        EDSUtility.closeNotifierRequestHandler()
        disconnectLobbySocket()

        KrakenUnityBridge.unityGameController.startUnloadingUnityForLogout()
    }

    /**
     * isSuccess is always true, even when status is "false". result is a JSON string nested inside
     * the outer object, for example {"isSuccess":true,"result":"{\"logoutStatus\":\"false\"}"}.
     */
    private fun sendResponseToUnity(
        clci: ComplexLayerCommInterface,
        status: String,
    ) {
        Log.d(TAG, "sendResponseToUnity:: $status")
        val responsePayload =
            JSONObject().apply {
                put("isSuccess", true)
                put(
                    "result",
                    JSONObject().apply {
                        put(
                            "logoutStatus",
                            status,
                        )
                    }.toString(),
                )
            }.toString()

        clci.onRouterResponse(
            PGEvent(
                EventInfo("doLogout"),
                responsePayload,
                EventInfo("na", "unity_native_callback")
            ),
            true,
            true,
        )
    }

    companion object {
        /**
         * Holds the user-facing event and its network callback name, the same two names route
         * matches.
         */
        val supportedEvents =
            arrayOf(
                "doLogout",
                "doLogout_network"
            ).toList()

        const val TAG = "NavigationLogoutRouter"
    }
}
