/*
 * Handles three Truecaller events against the current activity when it is a FragmentActivity.
 * Initialization and the usability check answer at once through sendResponse.
 * START_TRUE_CALLER_LOGIN only asks the SDK for the user profile and sends nothing itself.
 */
package com.bralanor.dynamic_rn.communications.complex.routers.truecaller

import androidx.fragment.app.FragmentActivity
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.ComplexEventRouter
import com.bralanor.coregame.common.communication.nativecomm.ComplexLayerCommInterface
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.common.utility.truecaller.TrueCallerUtility
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import org.json.JSONObject

/**
 * Truecaller one-tap login for JS: set up the SDK on the current activity, say whether it can be
 * used, and start the login, whose result reaches JS through TrueCallerUtility's callbacks.
 */
class TrueCallerComplexEventRouter : ComplexEventRouter {

    override fun route(commInterface: ComplexLayerCommInterface, pgEvent: PGEvent) {
        Logger.d(TAG, "route :: ${pgEvent.eventData.name}")
        // Null when there is no current activity or it is not a FragmentActivity; initialization
        // and login are then skipped.
        val activity = KrakenApplication.currentActivity as? FragmentActivity
        when (pgEvent.eventData.name) {
            "INITIALIZE_TRUE_CALLER_EVENT" -> {
                activity?.let { TrueCallerUtility.initializeTrueCaller(it) }
                // status reports whether an activity was available, not whether the SDK set-up
                // succeeded.
                sendResponse(commInterface, pgEvent, activity != null)
            }
            "IS_TRUE_CALLER_USABLE_EVENT" -> {
                // An exception from the SDK check counts as not usable, so JS still gets an
                // answer.
                val isUsable = try {
                    TrueCallerUtility.isUsable()
                } catch (e: Exception) {
                    Logger.e(TAG, "IS_TRUE_CALLER_USABLE_EVENT :: $e")
                    false
                }
                sendResponse(commInterface, pgEvent, isUsable)
            }
            "START_TRUE_CALLER_LOGIN" -> {
                // Without an activity this does nothing, and JS gets no reply.
                activity?.let { TrueCallerUtility.getTrueCallerSdk().getUserProfile(it) }
            }
        }
    }

    /**
     * isSuccess is always true and the real answer is result.status. It is sent to callbackData,
     * or to EventInfo("na", "na") when there is none.
     */
    private fun sendResponse(commInterface: ComplexLayerCommInterface, pgEvent: PGEvent, status: Boolean) {
        val response = JSONObject().apply {
            put("isSuccess", true)
            put("result", JSONObject().apply { put("status", status) })
        }
        commInterface.onRouterResponse(PGEvent(pgEvent.callbackData ?: EventInfo("na", "na"), response.toString(), pgEvent.eventData), true, true)
    }

    companion object {
        const val TAG = "TrueCallerRouter"
        val supportedEvents = listOf("INITIALIZE_TRUE_CALLER_EVENT", "IS_TRUE_CALLER_USABLE_EVENT", "START_TRUE_CALLER_LOGIN")
    }
}
