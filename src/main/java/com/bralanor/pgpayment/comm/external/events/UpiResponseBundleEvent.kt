/*
 * Turns a generic PGEvent into an UpiResponseBundleEvent by parsing its payloadInfo with Gson into
 * an UpiResponseDataModel, returning null when parsing fails.
 */
package com.bralanor.pgpayment.comm.external.events

import android.util.Log
import com.bralanor.pgeventbus.event.PGEvent
import com.bralanor.pgpayment.model.UpiResponseDataModel
import com.google.gson.Gson

class UpiResponseBundleEvent(val upiResponseDataModel: UpiResponseDataModel) : PGEvent() {
    companion object {
        const val TAG = "UpiResponseBundleEvent"
        fun parse(event: PGEvent): UpiResponseBundleEvent? {
            return try {
                // Unlike the other parsers, this logs the raw payload before parsing, so it
                // appears in the log even when parsing fails.
                Log.d(TAG, "Parsing event: " + event.payloadInfo)
                val data = Gson().fromJson(
                    event.payloadInfo,
                    UpiResponseDataModel::class.java
                ) as UpiResponseDataModel
                UpiResponseBundleEvent(data).apply {
                    clone(event)
                }

            } catch (ex: Exception) {
                Log.d(TAG, "Parsing error: $ex")
                ex.printStackTrace()
                // The exception is swallowed; null is the only signal of failure.
                null
            }
        }

    }
}
