/*
 * Sends a GET request to a caller-given URL through a newly built NetworkManager and returns the
 * result as a flow. Any common headers that RouterUtility holds at call time are attached.
 */
package com.bralanor.onboarding.splash.data

import android.content.Context
import com.bralanor.coregame.common.utility.general.RouterUtility
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.pgnetwork.NetworkManager
import com.bralanor.pgnetwork.model.ApiResponse
import com.bralanor.pgnetwork.model.ApiResult
import com.bralanor.pgnetwork.utils.ApiType
import com.google.firebase.crashlytics.FirebaseCrashlytics
import kotlinx.coroutines.flow.Flow

class ApiImpl(val context: Context) {
    private val CONTENT_TYPE = "application/json"
    fun processZKData(url: String): Flow<ApiResult<ApiResponse>> {
        Logger.d("SPLASH", "api call: $url")
        FirebaseCrashlytics.getInstance().log("SPLASH ASYNC ZK: processZKData")
        val map = HashMap<String, String>()
        // A new NetworkManager is built on every call, with a fixed base URL and an empty map. The
        // caller's url goes to apiCall separately.
        val networkManager = NetworkManager(
            context,
            "https://m.app.example",
            map,
            "retrofit"
        )

        // The null last argument carries no request body. Headers are copied into a fresh empty
        // map, so each call starts from a clean set.
        return networkManager.apiCall(
            apiType = ApiType.GET, url, CONTENT_TYPE,
            getAllCommonHeaders(
                HashMap<String, String>()
            ), null
        )
    }


    /**
     * Copies RouterUtility's common headers into headerList and returns that same map. If
     * RouterUtility has none, headerList comes back unchanged.
     */
    private fun getAllCommonHeaders(headerList: HashMap<String, String>): HashMap<String, String> {
        return if (!RouterUtility.getCommonHeaderHashMap().isEmpty()) {
            headerList.putAll(RouterUtility.getCommonHeaderHashMap())
            headerList
        } else {
            headerList
        }
    }
}
