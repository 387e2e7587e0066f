/*
 * Turns a generic PGEvent into a ContactRequestEvent by calling clone with it on a new instance.
 */
package com.bralanor.pgcontact.communication.events

import android.util.Log

import com.bralanor.pgeventbus.event.PGEvent

class ContactRequestEvent : PGEvent() {
  companion object {
    private val TAG = "ContactRequestEvent"
    fun parse(event: PGEvent): ContactRequestEvent? {
      return try {
        val contactRequestEvent = ContactRequestEvent()
        contactRequestEvent.clone(event)
        contactRequestEvent
      } catch (e: Exception) {
        Log.d(TAG, "Parsing error: $e")
        e.printStackTrace()
        // Any exception is logged and reported as null rather than thrown.
        null
      }
    }
  }
}
