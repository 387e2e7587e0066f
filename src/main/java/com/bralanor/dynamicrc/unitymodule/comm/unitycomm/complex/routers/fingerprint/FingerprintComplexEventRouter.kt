/*
 * Turns a fingerprint network response into one analytics event. The body is taken out of the
 * payload and placed next to the initiation point from the callback metadata. The result is
 * wrapped in a fixed success envelope and sent through FingerPrintUtility. Nothing is sent back to
 * the caller.
 */
package com.bralanor.dynamicrc.unitymodule.comm.unitycomm.complex.routers.fingerprint

import com.bralanor.coregame.common.ComplexEventRouter
import com.bralanor.coregame.common.communication.nativecomm.ComplexLayerCommInterface
import com.bralanor.coregame.common.utility.fingerprint.FingerPrintUtility
import com.bralanor.coregame.common.utility.general.RouterUtility
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.pgeventbus.event.PGEvent
import org.json.JSONObject

public class FingerprintComplexEventRouter : ComplexEventRouter {
    public companion object {
        private const val TAG: String = "FPComplexEventRouter"
        public val supportedEvents: List<String> = listOf("FINGERPRINT_RESPONSE")
    }

    override fun route(commInterface: ComplexLayerCommInterface, pgEvent: PGEvent) {
        
        val payloadInfo = pgEvent.payloadInfo
        val res = JSONObject()
        val templateData = RouterUtility.extractBodyFromNetworkResponse(payloadInfo)
        // Falls back to "{}" when there is no callback or no metadata. In that case optString
        // below gives "".
        val pgEventMetadata = pgEvent.callbackData?.metaData ?: "{}"
        
        Logger.d(TAG, "res : " + templateData + "}")
        Logger.d(TAG, "callbackData : " + pgEvent.callbackData)
        Logger.d(TAG, "pgEventMetadata : " + pgEventMetadata)

        // For example, metadata {"initiationPoint":"home"} gives res
        // {"initiationPoint":"home","data":<body>}. Metadata that is not JSON makes the
        // constructor throw.
        res.put("initiationPoint", JSONObject(pgEventMetadata).optString("initiationPoint", ""))
        res.put("data", templateData)

        val metaDataExtra = JSONObject()
        metaDataExtra.put("event", "action_succeeded")
        metaDataExtra.put("id", "FS/details/fetch/success")
        metaDataExtra.put("url", "FS/details/fetch/success")
        metaDataExtra.put("metadata", res)
        // The same res object is stored under both keys.
        metaDataExtra.put("metadata_extra", res)
        // The timestamp is epoch milliseconds taken when the envelope is built.
        metaDataExtra.put("timestamp", System.currentTimeMillis())

        val fpData = metaDataExtra.toString()

        FingerPrintUtility.sendAnalytics(fpData)
    }
}
