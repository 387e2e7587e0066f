package com.bralanor.pgnetwork.controller

import android.content.Context
import com.bralanor.pgnetwork.model.ApiResponse
import com.bralanor.pgnetwork.model.ApiResult
import com.bralanor.pgnetwork.utils.ApiType
import kotlinx.coroutines.flow.Flow

/**
 * One way of sending requests (retrofit or HttpURLConnection); each call returns a cold flow.
 */
interface NetworkController {
    fun initialize(baseUrl: String, context: Context)

    fun apiCall(
        apiType: ApiType,
        contentType: String?,
        url: String,
        customHeaders: HashMap<String, String>?,
        encodedParams: String?
    ): Flow<ApiResult<ApiResponse>>
}
