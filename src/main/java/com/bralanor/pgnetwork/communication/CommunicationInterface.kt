package com.bralanor.pgnetwork.communication

import com.bralanor.pgnetwork.model.ApiResponse
import com.bralanor.pgnetwork.model.ApiResult
import kotlinx.coroutines.flow.Flow

internal interface CommunicationInterface {
    suspend fun sendApiCallResponseEvent(
        response: Flow<ApiResult<ApiResponse>>,
        errorCode: Int? = null,
        errorMsg: String? = null,
        eventType: String
    )

    /**
     * Unlike sendApiCallResponseEvent, success is stated by the caller here; error fields default
     * to null.
     */
    fun sendResponseEvent(
        response: Any?,
        errorCode: Int? = null,
        errorMsg: String? = null,
        eventType: String,
        isSuccess: Boolean
    )
}
