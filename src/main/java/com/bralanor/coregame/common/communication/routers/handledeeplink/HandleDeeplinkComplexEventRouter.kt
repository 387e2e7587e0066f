/*
 * Handles both deep-link event spellings the same way. It builds a VIEW intent for
 * DeepLinkActivity from the payload's "url" and "source" and starts it from the activity that
 * KrakenApplication reports as current. The outcome comes back as {"isSuccess":true|false} in a
 * PGEvent addressed to the caller's callbackData. That event is passed to onRouterResponse with
 * the flags false and true.
 */
package com.bralanor.coregame.common.communication.routers.handledeeplink

import android.content.Intent
import android.net.Uri
import android.util.Log
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.ComplexEventRouter
import com.bralanor.coregame.common.communication.nativecomm.ComplexLayerCommInterface
import com.bralanor.coregame.common.deeplink.DeepLinkActivity
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import org.json.JSONObject

class HandleDeeplinkComplexEventRouter : ComplexEventRouter
{
    override fun route(commInterface: ComplexLayerCommInterface, pgEvent: PGEvent)
    {
        Log.d(TAG, "route")
        when (pgEvent.eventData.name)
        {
            "handleDeeplink", "HANDLE_DEEPLINK" ->
            {
                val data: PGEvent = handleDeeplink(pgEvent)
                commInterface.onRouterResponse(data, false, true)
            }
        }
    }

    private fun handleDeeplink(pgEvent: PGEvent): PGEvent
    {
        // The payload is parsed outside the try, so malformed JSON throws from route instead of
        // turning into an isSuccess false reply.
        val payloadObj = JSONObject(pgEvent.payloadInfo)
        return try
        {
            Log.e("HandleDL_Router","handleDeeplink :: Starting Deeplink Handling.... Paylaod is :: ${payloadObj}")
            var currentActivity = KrakenApplication.getCurrentActivity()
            var intent = Intent(currentActivity, DeepLinkActivity::class.java)
            intent.data = Uri.parse(payloadObj.optString("url"))
            intent.action = Intent.ACTION_VIEW
            intent.putExtra(DL_SOURCE, payloadObj.optString("source"))
            // With no current activity, the intent is built but never started, and the reply
            // reports failure.
            if(currentActivity != null){
                currentActivity.startActivity(intent)
                // Success here only means startActivity returned without throwing.
                pgEventWithCallbackInfo(pgEvent, "{\"isSuccess\":true}")
            }
            else{
                pgEventWithCallbackInfo(pgEvent, "{\"isSuccess\":false}")
            }

        } catch (e: Exception) {
            // Any exception from building or starting the intent, such as
            // ActivityNotFoundException, is printed and reported as isSuccess false.
            e.printStackTrace()
            pgEventWithCallbackInfo(pgEvent, "{\"isSuccess\":false}")
        }
    }

    private fun pgEventWithCallbackInfo(pgEvent: PGEvent, payload: String): PGEvent
    {
        // If the request has no callbackData, the reply falls back to a default EventInfo().
        return PGEvent(pgEvent.callbackData ?: EventInfo(), payload)
    }

    companion object
    {
        const val TAG = "HandleDL_Router"
        val supportedEvents = listOf("handleDeeplink", "HANDLE_DEEPLINK")
        // This is the extra key under which the payload's "source" value is put on the intent.
        const val DL_SOURCE = "dl_source_of_invocation"
    }
}
