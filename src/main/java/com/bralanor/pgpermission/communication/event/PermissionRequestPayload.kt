/*
 * Parses a payload string into a PermissionRequest. JSONObject first throws JSONException on text
 * that is not a JSON object, and Gson then maps the re-serialized text onto the class.
 */
package com.bralanor.pgpermission.communication.event

import com.bralanor.pgpermission.communication.parsedClass.PermissionRequest
import com.google.gson.Gson
import org.json.JSONException
import org.json.JSONObject

class PermissionRequestPayload {
    companion object {

        @JvmStatic
        @Throws(JSONException::class)
        fun parsePayload(strData: String): PermissionRequest? {

            val parser = Gson()
            return parser.fromJson(
                JSONObject(strData).toString(),
                PermissionRequest::class.java
            )
        }
    }
}
