/*
 * Sends one analytics batch as a POST: the JSON body goes as text to url through a new
 * NetworkManager per call, and the caller collects the returned Flow.
 */
package com.bralanor.pganalytics.network

import android.content.Context
import com.bralanor.pganalytics.communication.PGAnalyticsEventHandler
import com.bralanor.pgnetwork.NetworkManager
import com.bralanor.pgnetwork.model.ApiResponse
import com.bralanor.pgnetwork.model.ApiResult
import com.bralanor.pgnetwork.utils.ApiType
import kotlinx.coroutines.flow.Flow
import org.json.JSONObject

/**
 * Posts analytics batches through the network module, with the hosts' common headers.
 */
class NetworkClient(private val context: Context) {

    fun send(request: JSONObject, url: String): Flow<ApiResult<ApiResponse>> {
        // Copied into a new map, so changes made to these headers never reach the shared
        // commonHeaderMap.
        val headers = HashMap(PGAnalyticsEventHandler.commonHeaderMap)
        return NetworkManager(context, url, headers).apiCall(ApiType.POST, url, "application/json", headers, request.toString())
    }
}
