/*
 * Handles one event, redirectToPlayStoreApp. It reads an optional packageName from the JSON
 * payload and hands it to NativeUtil.redirectUserToPlayStore. No response is sent back through
 * commInterface.
 */
package com.bralanor.dynamicrc.unitymodule.comm.unitycomm.complex.routers.psredirection

import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.ComplexEventRouter
import com.bralanor.coregame.common.communication.nativecomm.ComplexLayerCommInterface
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.pgeventbus.event.PGEvent
import org.json.JSONObject

/**
 * Sends the user to the store page of the package Unity names, or of this app when none is given.
 */
class PSRedirectionComplexEventRouter : ComplexEventRouter {

    override fun route(commInterface: ComplexLayerCommInterface, pgEvent: PGEvent) {
        if (pgEvent.eventData.name == "redirectToPlayStoreApp") {
            // A blank payload becomes an empty object so that the fallback applies. Non-blank text
            // that is not JSON throws.
            val payload = if (pgEvent.payloadInfo.isBlank()) JSONObject() else JSONObject(pgEvent.payloadInfo)
            // optString returns "" for a missing key, so a missing packageName and a blank one
            // both fall back to this app's own package.
            val packageName = payload.optString("packageName").ifBlank {
                KrakenApplication.getApplicationContext().packageName
            }
            Logger.d(TAG, "route :: Redirecting to store for :: $packageName")
            NativeUtil.redirectUserToPlayStore(packageName)
        }
    }

    companion object {
        const val TAG = "PSRedirectionRouter"
        val supportedEvents = listOf("redirectToPlayStoreApp")
    }
}
