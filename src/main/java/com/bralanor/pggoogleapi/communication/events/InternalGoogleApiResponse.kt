/*
 * Holds a request's outcome tied to requestID; toString renders every field as JSON through Gson.
 */
package com.bralanor.pggoogleapi.communication.events

import com.google.gson.Gson

data class InternalGoogleApiResponse (
    val isSuccess: Boolean,
    val res: Any?,
    val errorCode: String? = null,
    val errorMsg: String? = null,
    val requestID: String
) {
    override fun toString(): String {
        return Gson().toJson(this)
    }
}
