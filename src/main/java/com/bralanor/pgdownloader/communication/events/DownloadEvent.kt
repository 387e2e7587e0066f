/*
 * Turns a generic event into a download event by reading its JSON payloadInfo with Gson and
 * wrapping the resulting request, so handlers get typed data.
 */
package com.bralanor.pgdownloader.communication.events

import android.util.Log
import com.bralanor.pgeventbus.event.PGEvent
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * Wrapper over [PGEvent] specific to the downloading feature.
 **/
class DownloadEvent(val downloadRequest: DownloadRequest) : PGEvent() {

  companion object {

    const val TAG = "DownloadEvent"
    /**
     * Any exception during parsing or construction is logged and yields null, so callers must
     * handle a null result.
     */
    fun parse(event: PGEvent): DownloadEvent? {
      return try {
        val gson = Gson()
        val downloadRequest = gson.fromJson<DownloadRequest>(
          event.payloadInfo,
          object : TypeToken<DownloadRequest>() {}.type
        )
        return DownloadEvent(downloadRequest).also { it.clone(event) }
      } catch (e: Exception) {
        Log.d(TAG, "Parsing error: " + e)
        e.printStackTrace()
        return null
      }
    }
  }
}
