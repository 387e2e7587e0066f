/*
 * Turns a generic PGEvent into an InitiatePaymentEvent by parsing its payloadInfo with Gson into
 * an InitiatePaymentDataModel.
 */
package com.bralanor.pgpayment.comm.external.events

import android.util.Log
import com.bralanor.pgeventbus.event.PGEvent
import com.bralanor.pgpayment.model.InitiatePaymentDataModel
import com.google.gson.Gson

class InitiatePaymentEvent(val initiatePaymentModel: InitiatePaymentDataModel) : PGEvent() {

    companion object {
        const val TAG = "InitiatePaymentEvent"
        /**
         * Parse initiate payment event
         */
        fun parse(event: PGEvent): InitiatePaymentEvent? {
            return try {
                // Malformed JSON, or a null result failing the non-null cast, throws here, so the
                // caller receives null instead of an event.
                val data = Gson().fromJson(
                    event.payloadInfo,
                    InitiatePaymentDataModel::class.java
                ) as InitiatePaymentDataModel

                // clone is called on the new instance with the source event once the parsed model
                // is in place.
                InitiatePaymentEvent(data).apply {
                    clone(event)

                }
            } catch (ex: Exception) {
                Log.d(TAG, "Parsing error: $ex")
                ex.printStackTrace()
                null
            }
        }

    }
}
