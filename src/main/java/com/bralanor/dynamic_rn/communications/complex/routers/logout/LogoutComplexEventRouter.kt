/*
 * Runs logout as a chain of events. Each step sends a storage, network or cookie-removal request
 * through the comm interface, carrying a follow-up EventInfo that names the next step, and the
 * response comes back into route under that name. Poker and Ludo flavors call the logout API first
 * and clear storage only if it did not report an error. Other flavors clear storage first and call
 * the API without checking its result. Both chains end at DO_LOGOUT_REMOVE_COOKIES, which resets
 * runtime state, opens login and answers the caller whose callback was saved at DO_LOGOUT.
 */
package com.bralanor.dynamic_rn.communications.complex.routers.logout

import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.ComplexEventRouter
import com.bralanor.coregame.common.communication.nativecomm.ComplexLayerCommInterface
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.utility.flavor.FlavorManager
import com.bralanor.coregame.common.utility.native_.UrlUtility
import com.bralanor.dynamic_rn.communications.NativeRNCommController
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import org.json.JSONObject

class LogoutComplexEventRouter : ComplexEventRouter {

    companion object {
        /**
         * Event names that route handles; any other name falls through both when blocks and gets
         * no response.
         */
        val supportedEvents =
            listOf("DO_LOGOUT", "DO_LOGOUT_STORAGE", "DO_LOGOUT_NETWORK", "DO_LOGOUT_REMOVE_COOKIES")
        /**
         * Lives in the companion, so every instance shares it and each DO_LOGOUT overwrites it.
         * The success and fail events read it, so building them before any DO_LOGOUT has set it
         * throws UninitializedPropertyAccessException.
         */
        private lateinit var originalCallbackInfo: EventInfo
    }

    /**
     * Final cleanup, run before the success response is sent: returns the active flavor to the
     * build flavor, clears the Unity-on-top and first-login flags, sets the tutorial path, then
     * launches the login activity.
     */
    private fun resetRuntimeVariable() {
        FlavorManager.resetActiveDynamicFlavorToBuildFlavor()
        KrakenApplication.updateRuntimeVar("isUnityOnTop", false)
        KrakenApplication.runtimeVars["firstLogin"] = false
        KrakenApplication.runtimeVars["USER_TUTORIAL_PATH"] = "IGD"
        NativeUtil.launchLoginActivity()
    }

    /**
     * Builds a storage request that clears the sprefLoggedInOnce preference; its follow-up name
     * DO_LOGOUT_STORAGE brings the chain back into route. The given payloadInfo goes in as the
     * request EventInfo's third argument.
     */
    private fun generateDoLogoutEvent(payloadInfo: String?) = PGEvent(
        EventInfo("spevent", "storage", payloadInfo),
        "{" +
            "\"requestArray\":[" +
            "{" +
            "\"spName\" : \"sprefLoggedInOnce\", " +
            "\"dataType\" : \"string\", " +
            "\"action\" : \"clear\", " +
            "\"key\" : \"\", " +
            "\"defaultvalue\" : \"\"" +
            "}" +
            "]" +
            "}",
        EventInfo("DO_LOGOUT_STORAGE", NativeRNCommController.TYPE)
    )

    private fun generateDoLogOutNetworkEvent(metadata: String?): PGEvent {
        // Null metadata leaves the URL null, metadata that is not JSON makes JSONObject throw, and
        // a missing "url" key gives an empty string from optString.
        val doLogoutUrl = metadata?.let {
            JSONObject(it).optString("url")
        }

        val doLogOutArgs = JSONObject()
        // Poker and Ludo flavors receive the full logout URL; others get a path appended to the base URL
        if (FlavorManager.isAnyPokerFlavor() || FlavorManager.isAnyLudoFlavor()) {
            doLogOutArgs.put("apiType", "GET")
            doLogOutArgs.put("url", doLogoutUrl)
        } else {
            doLogOutArgs.put("apiType", "POST")
            // For example, metadata {"url":"/logout"} yields a POST to UrlUtility.my11circleUrl
            // followed by "/logout".
            doLogOutArgs.put("url", UrlUtility.my11circleUrl + doLogoutUrl)
        }
        // Both variants send an empty form body.
        doLogOutArgs.put("contentType", "application/x-www-form-urlencoded")
        doLogOutArgs.put("data", "")

        return PGEvent(
            EventInfo("api", "network"),
            doLogOutArgs.toString(),
            EventInfo("DO_LOGOUT_NETWORK", NativeRNCommController.TYPE)
        )
    }

    private fun generateDoLogOutRemoveCookiesEvent() = PGEvent(
        EventInfo("removecookie", "network"),
        "",
        EventInfo("DO_LOGOUT_REMOVE_COOKIES", NativeRNCommController.TYPE)
    )

    /**
     * Replies to the caller saved at DO_LOGOUT with isSuccess true and an empty result.
     */
    private fun generateDoLogOutSuccessEvent(): PGEvent {
        val logoutSuccess = JSONObject()
        logoutSuccess.put("isSuccess", true)
        logoutSuccess.put("result", "")

        return PGEvent(
            originalCallbackInfo,
            logoutSuccess.toString(),
            EventInfo("na", "na")
        )
    }

    /**
     * Same shape as the success event but with isSuccess false; only the Poker/Ludo chain sends
     * it.
     */
    private fun generateDoLogOutFailEvent(): PGEvent {
        val logoutFailed = JSONObject()
        logoutFailed.put("isSuccess", false)
        logoutFailed.put("result", "")

        return PGEvent(
            originalCallbackInfo,
            logoutFailed.toString(),
            EventInfo("na", NativeRNCommController.TYPE)
        )
    }

    override fun route(commInterface: ComplexLayerCommInterface, pgEvent: PGEvent) {
        if (FlavorManager.isAnyPokerFlavor() ||
            FlavorManager.isAnyLudoFlavor()
        ) {
            when (pgEvent.eventData.name) {
                "DO_LOGOUT" -> {
                    // Saved first so the last step can reply; without callback data the reply goes
                    // to a placeholder EventInfo("na", "na").
                    originalCallbackInfo = pgEvent.callbackData ?: EventInfo("na", "na")
                    // The logout URL comes from the caller's callback metadata.
                    val responseParams = generateDoLogOutNetworkEvent(pgEvent.callbackData?.metaData)
                    commInterface.onRouterResponse(
                        pgEvent = responseParams,
                        isSyncResponse = true
                    )
                }
                "DO_LOGOUT_NETWORK" -> {
                    // Throws if the network response payload is not JSON.
                    val payloadJson = JSONObject(pgEvent.payloadInfo)
                    val result = payloadJson.optJSONArray("result")?.optJSONObject(0)
                    // Only an explicit "ERROR" status in the first result entry stops the chain; a
                    // missing result array, entry or status goes on to storage clearing.
                    if (result?.optString("status") == "ERROR") {
                        val responseParams = generateDoLogOutFailEvent()
                        // isComplexLayerData is set only on replies to the original caller, never
                        // on intermediate step requests.
                        commInterface.onRouterResponse(
                            pgEvent = responseParams,
                            isSyncResponse = true,
                            isComplexLayerData = true
                        )
                    } else {
                        val responseParams = generateDoLogoutEvent(pgEvent.payloadInfo)
                        commInterface.onRouterResponse(
                            pgEvent = responseParams,
                            isSyncResponse = true
                        )
                    }
                }
                "DO_LOGOUT_STORAGE" -> {
                    // Session variables are cleared before cookies are removed.
                    KrakenApplication.clearSessionVars()
                    val responseParams = generateDoLogOutRemoveCookiesEvent()
                    commInterface.onRouterResponse(
                        pgEvent = responseParams,
                        isSyncResponse = true
                    )
                }
                "DO_LOGOUT_REMOVE_COOKIES" -> {
                    resetRuntimeVariable()
                    val responseParams = generateDoLogOutSuccessEvent()
                    commInterface.onRouterResponse(
                        pgEvent = responseParams,
                        isSyncResponse = true,
                        isComplexLayerData = true
                    )
                }
            }
        } else {
            when (pgEvent.eventData.name) {
                "DO_LOGOUT" -> {
                    originalCallbackInfo = pgEvent.callbackData ?: EventInfo("na", "na")
                    // In the chain for other flavors, storage is cleared before the network call.
                    val responseParams = generateDoLogoutEvent(pgEvent.payloadInfo)
                    commInterface.onRouterResponse(
                        pgEvent = responseParams,
                        isSyncResponse = true
                    )
                }
                "DO_LOGOUT_STORAGE" -> {
                    KrakenApplication.clearSessionVars()
                    // Here the URL is read from the callback metadata of the incoming storage
                    // response.
                    val responseParams = generateDoLogOutNetworkEvent(pgEvent.callbackData?.metaData)
                    commInterface.onRouterResponse(
                        pgEvent = responseParams,
                        isSyncResponse = true
                    )
                }
                "DO_LOGOUT_NETWORK" -> {
                    // The network response is not inspected, so a failed logout call still goes on
                    // to cookie removal and success.
                    val responseParams = generateDoLogOutRemoveCookiesEvent()
                    commInterface.onRouterResponse(
                        pgEvent = responseParams,
                        isSyncResponse = true
                    )
                }
                "DO_LOGOUT_REMOVE_COOKIES" -> {
                    resetRuntimeVariable()
                    val responseParams = generateDoLogOutSuccessEvent()
                    commInterface.onRouterResponse(
                        pgEvent = responseParams,
                        isSyncResponse = true,
                        isComplexLayerData = true
                    )
                }
            }
        }
    }
}
