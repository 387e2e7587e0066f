/*
 * Routes storage requests to one of three backends (shared preferences, local storage or database)
 * and reports each result. Every handle method passes its payload to the matching handler
 * synchronously. sendResponse then forwards the result under the caller's request ID and also
 * returns it, so callers can use either the return value or the callback.
 */
package com.bralanor.pgstorage

import android.content.Context
import com.bralanor.pgstorage.communication.CommunicationInterface
import com.bralanor.pgstorage.communication.events.DBPayload
import com.bralanor.pgstorage.communication.events.LocalStoragePayload
import com.bralanor.pgstorage.communication.events.SharedPreferencePayload
import com.bralanor.pgstorage.communication.events.StorageResponsePayload
import com.bralanor.pgstorage.db.DatabaseStorage
import com.bralanor.pgstorage.sharedpref.SharedPreferenceStorage
import com.bralanor.pgstorage.storage.LocalStorageHandler

/**
 * communicationController is optional; leaving it null makes the manager usable for direct calls
 * that rely only on the return value.
 */
class PGStorageManager(context: Context, private val communicationController: CommunicationInterface? = null) {
    private val TAG = "PGSH"
    private val pgspHandler = SharedPreferenceStorage.getInstance(context)

    private val pglsHandler = LocalStorageHandler.getInstance(context)

    private val pgdbHandler = DatabaseStorage.getInstance(context)

    fun handleDBStorageRequest(dbPayload: DBPayload, requestID: String): StorageResponsePayload {
        return sendResponse(pgdbHandler.handleRequest(dbPayload),requestID = requestID)
    }

    fun handleLocalStorageRequest(localStoragePayload : LocalStoragePayload, requestID: String): StorageResponsePayload {
        return sendResponse(pglsHandler.handleRequest(localStoragePayload),requestID = requestID)
    }

    fun handleSharedPrefRequest(sharedPreferencePayload: SharedPreferencePayload, requestID: String): StorageResponsePayload {
        return sendResponse(pgspHandler.handleRequest(sharedPreferencePayload),requestID = requestID)
    }


    /**
     * With no communicationController nothing is sent, but result is still returned; the error
     * code and message sent always come from result itself.
     */
    internal fun sendResponse(result : StorageResponsePayload,
                             errorCode : Int? = null, errorMsg : String? = null, requestID: String): StorageResponsePayload {
        communicationController?.sendResponseEvent(success = result.isSuccess, result = result.result,
            errorCode = result.errorCode, errorMsg = result.errorMsg, requestID = requestID)
        return result
    }
}
