/*
 * Decodes a generic PGEvent's JSON payloadInfo into a typed GoogleApiEvent holding a
 * GoogleApiPayload, then calls clone with the source event.
 */
package com.bralanor.pggoogleapi.communication.events

import com.bralanor.pgeventbus.event.PGEvent
import com.google.gson.Gson

class GoogleApiEvent (
    val googleApiPayload: GoogleApiPayload
) : PGEvent()
{
    companion object {
        const val TAG = "GoogleApiEvent"

        fun parse(event: PGEvent): GoogleApiEvent? {
            return try {
                val googleApiPayload = Gson().fromJson(event.payloadInfo, GoogleApiPayload::class.java)
                GoogleApiEvent(googleApiPayload).also {
                    it.clone(event)
                }
            } catch (e: Exception) {
                // Any exception while decoding or cloning is printed and turns into a null result,
                // so callers must handle null.
                e.printStackTrace()
                null
            }
        }
    }
}
