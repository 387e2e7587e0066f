/*
 * Fetches a remote JSON config and stores it through ZKUtil under the RC source. route dispatches
 * on event name: the request event emits a network GET event whose callback names the response
 * event, and the response event hands its body to saveRCZK. If the body cannot be extracted,
 * parsed or stored, a delayed retry re-sends the same request. Retries are limited by a counter
 * kept in the companion object, shared by all instances. Events with any other name are ignored.
 */
package com.bralanor.coregame.common.communication.routers.zk

import com.bralanor.coregame.common.ComplexEventRouter
import com.bralanor.coregame.common.communication.nativecomm.ComplexLayerCommInterface
import com.bralanor.coregame.common.utility.crashlytics.CrashlyticsUtility
import com.bralanor.coregame.common.utility.general.RouterUtility
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.common.utility.native_.UrlUtility
import com.bralanor.coregame.common.utility.zk.ZKUtil
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent

import com.google.firebase.crashlytics.FirebaseCrashlytics

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.json.JSONObject

class FetchSecondaryZKEventRouter: ComplexEventRouter {

    companion object {
        const val TAG = "FetchSecondaryZK"

        val supportedEvents = listOf(
            "FETCH_SECONDARY_ZK_RC",
            "FETCH_SECONDARY_ZK_RESPONSE_RC"
        )
        /**
         * Guarded by synchronizing on Companion and only ever incremented; nothing here resets it,
         * so after three retries no further retries are sent.
         */
        private var rcZKApiRetryCount = 0
    }

    // Re-sends the RC ZK fetch after a one-second delay, at most three times in total.
    private fun retryZKFetch(commInterface: ComplexLayerCommInterface) {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                Logger.d(TAG, "retryZKFetch")
                delay(1000)
                // Checking and incrementing under one lock keeps concurrent retries from both
                // getting past the limit; the post-increment yields 0, 1 and 2 for the allowed
                // retries, then -1.
                val retryCount = synchronized(Companion) {
                    if (rcZKApiRetryCount < 3) rcZKApiRetryCount++ else -1
                }
                if (retryCount >= 0) {
                    FirebaseCrashlytics.getInstance().log("retryZKFetch:: retryCount = $retryCount")
                    // The retried request goes out through the comm interface exactly as the first
                    // one did.
                    commInterface.onRouterResponse(sendFetchRCZKEvent())
                    Logger.d(TAG, "retryZKFetch called")
                }
            } catch (e: Exception) {
                e.printStackTrace()
                CrashlyticsUtility.logException(e)
            }
        }
    }

    /**
     * Any exception from extracting the body, building the JSONObject or storing it is logged
     * together with the raw payload, then triggers a retry.
     */
    private fun saveRCZK(event: PGEvent, commInterface: ComplexLayerCommInterface) {
        try {
            val payloadString = RouterUtility.extractBodyFromNetworkResponse(event.payloadInfo)
            Logger.d(TAG, "saveRCZK:: $payloadString")
            ZKUtil.setZKData(JSONObject(payloadString), payloadString, ZKUtil.ZKSource.RC)
        } catch (e : Exception) {
            e.printStackTrace()
            CrashlyticsUtility.logException(Exception("RC ZK Fetch Failed: \n ${event.payloadInfo} \n ${e.stackTraceToString()}"))
            retryZKFetch(commInterface)
        }
    }

    fun sendFetchRCZKEvent(): PGEvent {
        // The random cache parameter makes each request URL different, so a cached copy of the
        // config is not reused.
        val fetchURL =
            "${UrlUtility.mrcUrl}mobileapp/config.json?cache=${Math.random()}&verserion_no=11000.82"
        val networkPayload = RouterUtility.createNetworkPayload(
            "GET",
            "application/json",
            fetchURL
        )
        // The callback EventInfo names FETCH_SECONDARY_ZK_RESPONSE_RC, the response event that
        // route passes to saveRCZK.
        return PGEvent(
            EventInfo("api", "network"),
            networkPayload,
            EventInfo("FETCH_SECONDARY_ZK_RESPONSE_RC", "rn_native_callback")
        )
    }

    override fun route(commInterface: ComplexLayerCommInterface, pgEvent: PGEvent) {
        Logger.d(TAG, "route ${pgEvent.eventData.name} and payload = ${pgEvent.payloadInfo}")
        when (pgEvent.eventData.name) {
            "FETCH_SECONDARY_ZK_RC" -> {
                Logger.d(TAG, "Fetch RC ZK")
                commInterface.onRouterResponse(sendFetchRCZKEvent())
            }
            "FETCH_SECONDARY_ZK_RESPONSE_RC" -> {
                Logger.d(TAG, "FETCH_SECONDARY_ZK_RESPONSE_RC")
                saveRCZK(pgEvent, commInterface = commInterface)
            }
        }
    }
}
