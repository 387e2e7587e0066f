/*
 * Fetches config JSON for a url and stores it through ZKUtil with source RC, retrying once. An
 * error result or an exception while parsing or storing on the first attempt enters the catch,
 * which fetches again through fetchZKDataFlowRetry. On the second attempt those failures are only
 * logged. Each attempt takes just the first value of its flow.
 */
package com.bralanor.onboarding.splash.ui

import com.bralanor.coregame.common.utility.crashlytics.CrashlyticsUtility
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.common.utility.zk.ZKUtil
import com.bralanor.pgnetwork.model.ApiResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import org.json.JSONObject

internal suspend fun CoroutineScope.syncZKConfigData(url: String) {

    val asyncConfigDataResponseFlow = async {
        fetchZKDataFlow(
            url
        )
    }
    // This line sits outside the try, so an exception while fetching or collecting the first value
    // goes to the caller instead of starting the retry.
    val asyncConfigDataResponse = asyncConfigDataResponseFlow.await().first()
    try {
        when (asyncConfigDataResponse) {
            is ApiResult.Success -> {
                val jsonObject = JSONObject(asyncConfigDataResponse.response?.body)
                ZKUtil.setZKData(
                    jsonObject,
                    jsonObject.toString(),
                    ZKUtil.ZKSource.RC
                )
                Logger.e(
                    "SplashViewModel",
                    "AsyncZKConfigData :: onSuccess :: ${asyncConfigDataResponse.response?.body}"
                )
            }
            else -> {
                Logger.e(
                    "SplashViewModel",
                    "AsyncZKConfigData :: onError :: Error is ${asyncConfigDataResponse.message}"
                )
                CrashlyticsUtility.logException(Exception("Async config Data flow on error!"))
                // Throwing sends an error result into the catch below, the same path a body that
                // fails to parse takes, so both lead to the retry.
                throw Exception("Async config Data flow on error!")
            }
        }

    } catch (e: Exception) {
        e.printStackTrace()
        // Retry once
        val asyncConfigDataResponseFlowRetry = async {
            fetchZKDataFlowRetry(
                url
            )
        }
        // This is also outside the inner try, so a failure while collecting the retry's first
        // value escapes this function.
        val asyncConfigDataResponseRetry = asyncConfigDataResponseFlowRetry.await().first()
        try {
            when (asyncConfigDataResponseRetry) {
                is ApiResult.Success -> {
                    val jsonObject = JSONObject(asyncConfigDataResponseRetry.response?.body)
                    ZKUtil.setZKData(
                        jsonObject,
                        jsonObject.toString(),
                        ZKUtil.ZKSource.RC
                    )
                }
                else -> {
                    Logger.e(
                        "SplashViewModel",
                        "AsyncZKConfigData :: onError :: Error is ${asyncConfigDataResponseRetry.message}"
                    )
                    // Unlike the first attempt, nothing is thrown here, so a failed retry ends the
                    // sync without calling setZKData.
                    CrashlyticsUtility.logException(Exception("Async config Data flow on error!"))
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
