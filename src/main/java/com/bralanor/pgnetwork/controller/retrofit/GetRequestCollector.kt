/*
 * Runs a get request with the stored path and params through the controller's api. The controller
 * then turns the response into results emitted on the supplied collector.
 */
package com.bralanor.pgnetwork.controller.retrofit

import com.bralanor.pgnetwork.model.ApiResponse
import com.bralanor.pgnetwork.model.ApiResult
import kotlinx.coroutines.flow.FlowCollector

class GetRequestCollector(
    private val controller: RetrofitController,
    private val path: String,
    private val params: HashMap<String, Any>
) {
    suspend fun collect(collector: FlowCollector<ApiResult<ApiResponse>>) {
        val response = controller.api.getRequest(path = path, params = params)
        controller.handleResponse(collector = collector, response = response)
    }
}
