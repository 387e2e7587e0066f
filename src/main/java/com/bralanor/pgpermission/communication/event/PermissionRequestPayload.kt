package com.bralanor.pgpermission.communication.event

import androidx.camera.core.impl.utils.f
import com.bralanor.pgpermission.communication.parsedClass.PermissionRequest
import org.json.JSONException
import org.json.JSONObject

class PermissionRequestPayload {
    companion object {

        @JvmStatic
        @Throws(JSONException::class)
        fun parsePayload(strData: String): PermissionRequest? {

            val parser = f.b(strData, "strData")
            // JSONObject(strData) throws JSONException on malformed input, which reaches the
            // caller as declared.
            return parser.j(
                PermissionRequest::class.java,
                JSONObject(strData).toString()
            ) as PermissionRequest?
        }
    }
}
