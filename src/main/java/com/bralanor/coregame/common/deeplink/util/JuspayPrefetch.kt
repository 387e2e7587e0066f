/*
 * Builds a Juspay prefetch payload and passes it to HyperServices.preFetch with the application
 * context. Crashlytics breadcrumbs mark the start and end of the call.
 */
package com.bralanor.coregame.common.deeplink.util

import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.utility.crashlytics.CrashlyticsUtility
import com.bralanor.coregame.common.utility.log.Logger
import `in`.juspay.services.HyperServices
import org.json.JSONObject

/**
 * Pre-fetches the Juspay HyperServices SDK in the background.
 * */
internal suspend fun juspayPrefetch() {
    Logger.d(NativeUtil.TAG, "juspayPrefetch started")
    CrashlyticsUtility.logError("NativeUtil :: juspayPrefetch :: Method started")
    val innerPayload = JSONObject()
    val payload = JSONObject()
    // Any exception from building the payload or from the prefetch is logged and swallowed. The
    // caller therefore always continues, and the end breadcrumb is still written.
    try {
        // The payload sent has the shape
        // {"payload":{"clientId":...},"service":"in.juspay.hyperapi"}.
        innerPayload.put("clientId", "YOUR_CLIENT_ID")
        payload.put("payload", innerPayload)
        payload.put("service", "in.juspay.hyperapi")
        HyperServices.preFetch(KrakenApplication.applicationContext, payload)

    } catch (e: Exception) {
        e.printStackTrace()
        CrashlyticsUtility.logException(e)
        CrashlyticsUtility.logError("NativeUtil :: juspayPrefetch :: Exception")
    }

    CrashlyticsUtility.logError("NativeUtil :: juspayPrefetch :: Method Ended")
}
