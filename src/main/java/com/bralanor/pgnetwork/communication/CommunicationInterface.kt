/*
 * Declares the two ways results are sent back, each tagged with a correlation id: a suspend call
 * that takes a flow of API results, and a plain message call with an explicit success flag.
 */
package com.bralanor.pgnetwork.communication

import com.bralanor.pgnetwork.model.ApiResponse
import com.bralanor.pgnetwork.model.ApiResult
import kotlinx.coroutines.flow.Flow

interface CommunicationInterface {
    suspend fun sendApiCallResponseEvent(
        response: Flow<ApiResult<ApiResponse>>,
        errorCode: Int? = null,
        errorMsg: String? = null,
        correlationId: String
    )

    fun sendResponseEvent(
        message: Any?,
        errorCode: Int? = null,
        errorMsg: String? = null,
        correlationId: String,
        success: Boolean
    )
}
