/*
 * Reply for a storage request: success flag, optional result and error details.
 */
package com.bralanor.pgstorage.communication.events

data class StorageResponsePayload(val isSuccess: Boolean, val result: Any?, val errorCode: String? = null, val errorMsg: String? = null)
