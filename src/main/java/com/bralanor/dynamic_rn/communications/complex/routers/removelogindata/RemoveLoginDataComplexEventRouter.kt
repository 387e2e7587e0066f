/*
 * Carries out logout in two passes through route. On REMOVE_LOGGED_IN_DATA it clears local login
 * state and sends an api network event whose callback names REMOVE_LOGGED_IN_DATA_NETWORK. It then
 * either opens login (RC flavors) or tells RN at once that logout succeeded, before any network
 * result. When the network reply comes back under REMOVE_LOGGED_IN_DATA_NETWORK, it sends events
 * that drop cookies and clear the NetworkCookies preferences. On a successful reply it also resets
 * the dynamic flavor and runtime variables. Each outgoing message is a PGEvent passed to
 * commInterface.onRouterResponse, and the side events carry "na" callbacks so nothing answers
 * them.
 */
package com.bralanor.dynamic_rn.communications.complex.routers.removelogindata

import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.ComplexEventRouter
import com.bralanor.coregame.common.communication.nativecomm.ComplexLayerCommInterface
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.deeplink.util.PreferenceManager
import com.bralanor.coregame.common.splashscreen.SplashScreen
import com.bralanor.coregame.common.utility.flavor.FlavorManager
import com.bralanor.coregame.common.utility.general.RouterUtility
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.common.utility.native_.UrlUtility
import com.bralanor.dynamic_rn.communications.NativeRNCommController
import com.bralanor.dynamic_rn.rncore.ui.RNActivity
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.json.JSONObject

/**
 * route acts on "REMOVE_LOGGED_IN_DATA" and on the "REMOVE_LOGGED_IN_DATA_NETWORK" reply.
 * Any other event name does nothing here.
 */
class RemoveLoginDataComplexEventRouter : ComplexEventRouter {
    /**
     * A network-layer removecookie event with an empty payload.
     */
    private fun generateRemoveCookieEvent(): PGEvent {
        Logger.d(TAG, "generateRemoveCookieEvent")
        val eventInfo = EventInfo("removecookie", "network")
        return PGEvent(eventInfo, "", EventInfo("na", "na"))
    }

    private fun generateClearSPEvent(): PGEvent {
        Logger.d(TAG, "generateClearSPEvent")
        val eventInfo = EventInfo("spevent", "storage")
        val payload = "{\"requestArray\":[{\"spName\" : \"sprefLoggedInOnce\", \"dataType\" : \"string\", \"action\" : \"clear\", \"key\" : \"\", \"defaultvalue\" : \"\"}]}"
        val callbackData = EventInfo("na", "na")
        return PGEvent(eventInfo, payload, callbackData)
    }

    /**
     * A storage spevent asking to clear the whole NetworkCookies preference file. The key is empty
     * because the action is clear, not a single-key edit.
     */
    private fun generateClearNetworkSPEvent(): PGEvent {
        Logger.d(TAG, "generateClearNetworkSPEvent")
        val eventInfo = EventInfo("spevent", "storage")
        val payload = "{\"requestArray\":[{\"spName\" : \"NetworkCookies\", \"dataType\" : \"string\", \"action\" : \"clear\", \"key\" : \"\", \"defaultvalue\" : \"\"}]}"
        val callbackData = EventInfo("na", "na")
        return PGEvent(eventInfo, payload, callbackData)
    }

    /**
     * Builds the logout request from the url field of the incoming payload; optString yields an
     * empty string if the field is missing.
     */
    private fun generateLogoutNetworkEvent(pgEvent: PGEvent): PGEvent {
        Logger.d(TAG, "generateLogoutNetworkEvent")
        val payloadObj = JSONObject(pgEvent.payloadInfo)
        val logoutURL = payloadObj.optString("url")
        val callbackData = Gson().toJson(pgEvent.callbackData)
        val eventInfo = EventInfo("api", "network")

        val loggedOutPayloadObj = JSONObject().apply {
            // Poker and Ludo flavors send a GET to the url as given. Other flavors POST to
            // getMrcUrl() plus the url, so "/logout" becomes that base followed by "/logout".
            if (FlavorManager.isAnyPokerFlavor() || FlavorManager.isAnyLudoFlavor()) {
                put("apiType", "GET")
                put("url", logoutURL)
            } else {
                put("url", UrlUtility.getMrcUrl() + logoutURL)
                put("apiType", "POST")
            }
            put("contentType", "application/x-www-form-urlencoded")
            put("data", "")
        }
        val payload = loggedOutPayloadObj.toString()
        // The request's own callbackData travels inside this callback as JSON, so the network
        // reply re-enters route under REMOVE_LOGGED_IN_DATA_NETWORK.
        val callbackPgData = EventInfo("REMOVE_LOGGED_IN_DATA_NETWORK", NativeRNCommController.TYPE, callbackData)
        return PGEvent(eventInfo, payload, callbackPgData)
    }

    /**
     * Builds RN's success reply. The request's callbackData is copied through a Gson round trip
     * and becomes the reply's event info, so the reply goes to whatever the request named as its
     * callback.
     */
    private fun sendLogoutSuccessToRN(pgEvent: PGEvent): PGEvent {
        Logger.d(TAG, "sendLogoutSuccessToRN")
        val originalCallbackData: EventInfo =
            Gson().fromJson(
                pgEvent.callbackData?.let {
                    Gson().toJson(it, EventInfo::class.java)
                },
                object : TypeToken<EventInfo>() {}.type
            )
        val payloadObj = JSONObject()
        payloadObj.put("isSuccess",  true)
        payloadObj.put("result", "")

        val payload = payloadObj.toString()
        val callbackPgData = EventInfo("na", "na")
        return PGEvent(originalCallbackData, payload, callbackPgData)
    }

    /**
     * Runs only after a successful logout reply. It sets the dynamic flavor back to the build
     * flavor and resets firstLogin and USER_TUTORIAL_PATH.
     */
    private fun updateRuntimeDataOnNetworkSuccess() {
        Logger.d(TAG, "updateRuntimeDataOnNetworkSuccess")
        FlavorManager.resetActiveDynamicFlavorToBuildFlavor()
        KrakenApplication.updateRuntimeVar("firstLogin", false)
        KrakenApplication.updateRuntimeVar("USER_TUTORIAL_PATH", "IGD")
    }

    /**
     * For RC flavors it sets the same runtime variables as the success path, then opens the login
     * screen in place of an RN reply.
     */
    private fun clearAllData() {
        Logger.d(TAG, "clearAllData:: Flavor is Rummy")
        KrakenApplication.updateRuntimeVar("firstLogin", false)
        KrakenApplication.updateRuntimeVar("USER_TUTORIAL_PATH", "IGD")
        NativeUtil.launchLoginActivity()
    }

    override fun route(commInterface: ComplexLayerCommInterface, pgEvent: PGEvent) {
        if (pgEvent.eventData.name == "REMOVE_LOGGED_IN_DATA") {

            // On Ludo flavors with an RNActivity in front, the splash screen covers the UI during
            // logout.
            if (KrakenApplication.getCurrentActivity() is RNActivity && FlavorManager.isAnyLudoFlavor()) {
                SplashScreen.show(KrakenApplication.getCurrentActivity() as RNActivity)
            }
            Logger.d(TAG, "REMOVE_LOGGED_IN_DATA")

            // Local login state is cleared before the logout request goes out. Everything in this
            // block runs whatever the network result is.
            NativeUtil.stopTimer()
            val preferenceManager = PreferenceManager.getInstance()
            preferenceManager.clearLoginSharedPrefs()
            KrakenApplication.clearSessionVars()
            //network
            commInterface.onRouterResponse(generateLogoutNetworkEvent(pgEvent))

            // RC flavors get no RN callback. Every other flavor is told it succeeded at once,
            // before the network result is known.
            if (FlavorManager.isAnyRCFlavor())
                clearAllData()
            else
            //RN callback
                commInterface.onRouterResponse(sendLogoutSuccessToRN(pgEvent), true, true)

        } else if (pgEvent.eventData.name == "REMOVE_LOGGED_IN_DATA_NETWORK") {
            // The cookies go once the logout request has been sent with them, whatever its result.
            commInterface.onRouterResponse(generateRemoveCookieEvent())
            commInterface.onRouterResponse(generateClearNetworkSPEvent())
            // The check reads the payload of the network reply. On failure it only logs.
            if (RouterUtility.checkPgEventResponse(pgEvent.payloadInfo))
                // On a successful reply the flavor and runtime variables are reset. The cookies
                // were already removed either way.
                updateRuntimeDataOnNetworkSuccess()
            else
                Logger.d(TAG, "REMOVE_LOGGED_IN_DATA_NETWORK:: Network call failed :: " + Gson().toJson(pgEvent))
        }
    }


    /**
     * Both names are needed: the first starts logout, and the second receives the network reply
     * that generateLogoutNetworkEvent routes back here.
     */
    companion object {
        val supportedEvents = listOf(
            "REMOVE_LOGGED_IN_DATA",
            "REMOVE_LOGGED_IN_DATA_NETWORK"
        )
        const val TAG = "RemoveLogin_Router"
    }
}
