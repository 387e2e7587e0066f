/*
 * Fetches contact data from ContactHandler on the IO dispatcher and returns it as a
 * ContactResponsePayload. Success and failure both go through parseResponse, which first sends the
 * outcome to the optional communication interface and then builds the payload.
 */
package com.bralanor.pgcontact

import android.content.Context
import android.util.Log
import com.bralanor.pgcontact.communication.CommunicationInterface
import com.bralanor.pgcontact.communication.events.ContactResponsePayload
import com.bralanor.pgcontact.util.ContactUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.util.concurrent.CancellationException

class PGContactManager constructor(
    context: Context,
    private val communicationInterface: CommunicationInterface?
) {
    private val logTag = "PGSH"
    private val storage: ContactHandler = ContactHandler.create(context)

    suspend fun handleFetchContact(contactId: String): ContactResponsePayload {
        return try {
                withContext(Dispatchers.IO) {
                    // contactId only labels the response event, because the handler's fetch takes
                    // no argument.
                    parseResponse(result = storage.handleContactFetchRequest(), requestID = contactId)
                }
        } catch (e: CancellationException) {
            e.printStackTrace()
            Log.d(logTag + "_Exception", e.toString())
            // Cancellation is rethrown so the coroutine stays cancelled rather than sending an
            // error response.
            throw e
        } catch (e: Exception) {
            Log.e("$logTag JSONException", e.stackTraceToString())
            // Any other failure is wrapped with errorCode UNKNOWN_ERROR and the exception message,
            // so the interface still receives a response.
            parseResponse(
                ContactUtil.getJsonObject(
                    false,
                    null,
                    errorCode = "UNKNOWN_ERROR",
                    errorMsg = e.message
                ),requestID = contactId
            )
        }
    }

    fun parseResponse(
        result: JSONObject,
        pgCorrelationID: String?= null,
        serverCorrelationId: String? = null,
        requestID: String
    ): ContactResponsePayload {
        // getBoolean requires isSuccess, while optString gives an empty string for a missing key.
        communicationInterface?.sendResponseEvent(
            isSuccess = result.getBoolean("isSuccess"),
            responsePayload = result.opt("result"),
            errorCode = result.optString("errorCode"),
            errorMsg = result.optString("errorMsg"),
            requestID = requestID
        )
        return ContactResponsePayload(
            responsePayload = result.opt("result"),
            pgCorrelationID = pgCorrelationID,
            serverCorrelationID = serverCorrelationId
        )
    }
}
