/*
 * Turns any thrown error from a delete call into an ApiResult.Error emitted on the given flow
 * collector.
 */
package com.bralanor.pgnetwork.controller.retrofit

import com.bralanor.pgnetwork.model.ApiResponse
import com.bralanor.pgnetwork.model.ApiResult
import kotlinx.coroutines.flow.FlowCollector

class DeleteErrorHandler {
    suspend fun create(collector: FlowCollector<ApiResult<ApiResponse>>, throwable: Throwable) {
        // A null message becomes the text "null".
        collector.emit(ApiResult.Error(message = throwable.message.toString()))
    }
}
