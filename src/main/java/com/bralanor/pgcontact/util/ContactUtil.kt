/*
 * Builds the contact response JSON from a success flag, a result and optional error details.
 */
package com.bralanor.pgcontact.util

import org.json.JSONObject

object ContactUtil {

    /**
     * Android's org.json removes a key when it is given a null value, so a null result, errorCode
     * or errorMsg is left out of the object rather than stored as JSON null.
     */
    fun getJsonObject(isSuccess: Boolean, result: Any?, errorCode: String?, errorMsg: String?): JSONObject {
        val jsonObject = JSONObject()
        jsonObject.put(ContactResponseParams.ISSUCCESS, isSuccess)
        jsonObject.put(ContactResponseParams.RESULT, result)
        jsonObject.put(ContactResponseParams.ERRORCODE, errorCode)
        jsonObject.put(ContactResponseParams.ERRORMSG, errorMsg)
        return jsonObject
    }
}
