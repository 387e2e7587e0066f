/*
 * Turns a generic PGEvent into an InitSdkEvent by parsing its payloadInfo with Gson into an
 * InitSdkPayload, which holds a single gateway string.
 */
package com.bralanor.pgpayment.comm.external.events

import android.util.Log
import com.bralanor.pgeventbus.event.PGEvent
import com.bralanor.pgpayment.comm.external.events.model.InitSdkPayload
import com.google.gson.Gson

class InitSdkEvent(val initSdkPayload: InitSdkPayload) : PGEvent() {
    companion object {
        const val TAG = "InitSdkEvent"
        fun parse(event: PGEvent): InitSdkEvent? {
            return try {
                // A null parse result fails the non-null cast and lands in the catch below, the
                // same as malformed JSON.
                val data = Gson().fromJson(
                    event.payloadInfo,
                    InitSdkPayload::class.java
                ) as InitSdkPayload
              InitSdkEvent(data).apply {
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
