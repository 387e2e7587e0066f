/*
 * Builds a StorageResponsePayload from a success flag, a result and optional error details.
 */
package com.bralanor.pgstorage.utils

import com.bralanor.pgstorage.communication.events.StorageResponsePayload

object StorageUtil {

    /**
     * Both error fields default to null when they are left out.
     */
    fun getResponseObject(isSuccess: Boolean, result: Any?, errorCode: String? = null, errorMsg: String? = null): StorageResponsePayload {
        return StorageResponsePayload(isSuccess, result, errorCode, errorMsg)
    }
}
