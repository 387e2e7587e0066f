/*
 * Shows the in-app review dialog when asked, and reports the outcome as a PGEvent through
 * commInterface.onRouterResponse. route looks up the current activity and hands InAppReviewUtility
 * a listener. The listener's callback picks the success or the error builder. Both replies use the
 * name PLAYSTORE_RATING_DIALOG_POPUP_DONE and a payload of isSuccess plus an empty result. Their
 * callback info names the request event with NativeRNCommController.TYPE, so the reply is
 * addressed back to the requesting layer.
 */
package com.bralanor.dynamic_rn.communications.complex.routers.rating

import android.app.Activity
import android.util.Log
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.ComplexEventRouter
import com.bralanor.coregame.common.communication.nativecomm.ComplexLayerCommInterface
import com.bralanor.coregame.common.utility.appreview.AppReviewListener
import com.bralanor.coregame.common.utility.appreview.InAppReviewUtility
import com.bralanor.dynamic_rn.communications.NativeRNCommController
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import org.json.JSONObject

class AppReviewComplexEventRouter : ComplexEventRouter {

    /**
     * Success reply: the payload is {"isSuccess":true,"result":""}, and the event name is also
     * used as its type.
     */
    private fun generateAppReviewSuccessEvent() : PGEvent{
        val eventInfo = EventInfo("PLAYSTORE_RATING_DIALOG_POPUP_DONE", "PLAYSTORE_RATING_DIALOG_POPUP_DONE")
        val payloadObj = JSONObject().apply {
            put("isSuccess", true)
            put("result", "")
        }
        val payload = payloadObj.toString()
        val callbackData = EventInfo("PLAYSTORE_RATING_DIALOG_POPUP", NativeRNCommController.TYPE)
        return PGEvent(eventInfo, payload, callbackData)
    }

    /**
     * Same shape as the success reply with isSuccess false. It is sent when there is no activity
     * and when the dialog reports failure.
     */
    private fun generateAppReviewErrorEvent() : PGEvent{
        val eventInfo = EventInfo("PLAYSTORE_RATING_DIALOG_POPUP_DONE", "PLAYSTORE_RATING_DIALOG_POPUP_DONE")
        val payloadObj = JSONObject().apply {
            put("isSuccess", false)
            put("result", "")
        }
        val payload = payloadObj.toString()
        val callbackData = EventInfo("PLAYSTORE_RATING_DIALOG_POPUP", NativeRNCommController.TYPE)
        return PGEvent(eventInfo, payload, callbackData)
    }


    override fun route(commInterface: ComplexLayerCommInterface, pgEvent: PGEvent) {
        val activity: Activity? = KrakenApplication.getCurrentActivity()
        // With no current activity, no dialog is shown and an error response is sent back.
        if (activity == null) {
            commInterface.onRouterResponse(generateAppReviewErrorEvent(), false)
            return
        }
        activity?.let {
            InAppReviewUtility.showAppReviewDialog(
                it,
                object : AppReviewListener {
                    // Success is answered with two true flags and failure with a single false,
                    // which matches the early reply for no activity.
                    override fun onResponse(isSuccess: Boolean) {
                        Log.e("REVIEW_ROUTER", "onResponse ::  Response is :: " + isSuccess)
                        if(isSuccess)
                            commInterface.onRouterResponse(generateAppReviewSuccessEvent(), true, true)
                        else
                            commInterface.onRouterResponse(generateAppReviewErrorEvent(), false)
                    }
                })
        }
    }

    /**
     * The single event name this router handles.
     */
    companion object {
        val supportedEvents = listOf(
            "PLAYSTORE_RATING_DIALOG_POPUP"
        )
    }
}
