/*
 * Builds a new ApiImpl on the application context and returns its processZKData flow for the url;
 * syncZKConfigData takes its first value.
 */
package com.bralanor.onboarding.splash.ui

import com.bralanor.coregame.KrakenApplication
import com.bralanor.onboarding.splash.data.ApiImpl
import com.bralanor.pgnetwork.model.ApiResponse
import com.bralanor.pgnetwork.model.ApiResult
import kotlinx.coroutines.flow.Flow

internal fun fetchZKDataFlow(url: String): Flow<ApiResult<ApiResponse>> {
    val zkConfigData = ApiImpl(KrakenApplication.mAppContext)

    return zkConfigData.processZKData(
       url
    )

}
