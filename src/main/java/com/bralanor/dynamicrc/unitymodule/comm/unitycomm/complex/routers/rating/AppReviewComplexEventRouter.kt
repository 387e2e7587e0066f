/*
 * Shows the in-app review dialog on the current activity through InAppReviewUtility. route does
 * not check the event name, so any event it receives triggers the dialog. The failure path and the
 * listener both reply through generateAppReviewEvent, so Unity always receives the same response
 * shape.
 */
package com.bralanor.dynamicrc.unitymodule.comm.unitycomm.complex.routers.rating

import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.ComplexEventRouter
import com.bralanor.coregame.common.communication.nativecomm.ComplexLayerCommInterface
import com.bralanor.coregame.common.utility.appreview.AppReviewListener
import com.bralanor.coregame.common.utility.appreview.InAppReviewUtility
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import org.json.JSONObject

/**
 * Shows the in-app review dialog for Unity, as the RN router does, and answers Unity when it is
 * done.
 */
class AppReviewComplexEventRouter : ComplexEventRouter {

    private fun generateAppReviewEvent(pgEvent: PGEvent, isSuccess: Boolean): PGEvent {
        val payload = JSONObject().apply {
            put("isSuccess", isSuccess)
            put("result", "")
        }.toString()
        // When the request had no callbackData, the reply goes to
        // PLAYSTORE_RATING_DIALOG_POPUP_DONE on unity_native_callback. result is always an empty
        // string, so only isSuccess carries information.
        return PGEvent(pgEvent.callbackData ?: EventInfo("PLAYSTORE_RATING_DIALOG_POPUP_DONE", "unity_native_callback"),
                payload, pgEvent.eventData)
    }

    override fun route(commInterface: ComplexLayerCommInterface, pgEvent: PGEvent) {
        // With no current activity, no dialog is shown and a failure response is sent back.
        if (KrakenApplication.currentActivity == null) {
            commInterface.onRouterResponse(generateAppReviewEvent(pgEvent, false), true, true)
            return
        }
        // The activity is read again here. If it is null at this read, no dialog is shown and no
        // response is sent.
        KrakenApplication.currentActivity?.let {
            InAppReviewUtility.showAppReviewDialog(it, object : AppReviewListener {
                // The reply goes out only when InAppReviewUtility calls onResponse, using the
                // isSuccess it reports.
                override fun onResponse(isSuccess: Boolean) {
                    commInterface.onRouterResponse(generateAppReviewEvent(pgEvent, isSuccess), true, true)
                }
            })
        }
    }

    companion object {
        val supportedEvents = listOf("showAppReviewDialog")
    }
}
