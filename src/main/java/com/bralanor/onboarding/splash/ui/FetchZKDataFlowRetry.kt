/*
 * Works the same way as fetchZKDataFlow, with a fresh ApiImpl and processZKData for the url;
 * syncZKConfigData calls it for its single retry.
 */
package com.bralanor.onboarding.splash.ui

import com.bralanor.coregame.KrakenApplication
import com.bralanor.onboarding.splash.data.ApiImpl
import com.bralanor.pgnetwork.model.ApiResponse
import com.bralanor.pgnetwork.model.ApiResult
import kotlinx.coroutines.flow.Flow

internal fun fetchZKDataFlowRetry(url: String): Flow<ApiResult<ApiResponse>> {
    val zkConfigData = ApiImpl(KrakenApplication.mAppContext)

    return zkConfigData.processZKData(
      url
    )

}
