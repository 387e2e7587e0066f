/*
 * Turns a generic PGEvent into a ReturnUpiAppsEvent by parsing its payloadInfo with Gson into a
 * ReturnUpiAppPayload, which holds a gateway string.
 */
package com.bralanor.pgpayment.comm.external.events

import android.util.Log
import com.bralanor.pgeventbus.event.PGEvent
import com.bralanor.pgpayment.comm.external.events.model.ReturnUpiAppPayload
import com.google.gson.Gson

class ReturnUpiAppsEvent(val returnUpiAppPayload: ReturnUpiAppPayload) : PGEvent() {
    companion object {
        const val TAG = "ReturnUpiAppsEvent"
        fun parse(event: PGEvent): ReturnUpiAppsEvent? {
            return try {
                val data = Gson().fromJson(
                    event.payloadInfo,
                    ReturnUpiAppPayload::class.java
                ) as ReturnUpiAppPayload
                // clone is called on the new instance with the source event.
                ReturnUpiAppsEvent(data).apply {
                    clone(event)

                }
            } catch (ex: Exception) {
                Log.d(TAG, "Parsing error: $ex")
                ex.printStackTrace()
                // Any parse or cast failure is logged and turned into null, so callers must check
                // the result before use.
                null
            }
        }

    }
}
