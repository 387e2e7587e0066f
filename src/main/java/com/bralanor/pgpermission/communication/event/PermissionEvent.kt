/*
 * Turns a generic PGEvent into a typed permission event. It parses the payload into a
 * PermissionRequest and copies the source event's fields through clone. parse returns null when
 * parsePayload yields null and lets JSONException propagate.
 */
package com.bralanor.pgpermission.communication.event

import com.bralanor.pgeventbus.event.PGEvent
import com.bralanor.pgpermission.communication.parsedClass.PermissionRequest
import org.json.JSONException

class PermissionEvent(
    val parsedPayload: PermissionRequest) : PGEvent() {
    companion object {
        @Throws(JSONException::class)
        fun parse(event: PGEvent): PermissionEvent? {
            val req = PermissionRequestPayload.parsePayload(event.payloadInfo)
            req?.let {
                val permissionEvent = PermissionEvent(it)
                permissionEvent.clone(event)
                return permissionEvent
            }
            return null
        }
    }
}
