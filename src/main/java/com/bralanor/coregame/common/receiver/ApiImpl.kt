/*
 * Posts clickstream JSON to the analytics backend off the main thread. processClickstreamData
 * starts a coroutine on the IO dispatcher, builds a NetworkManager for a fixed base host, adds the
 * shared common headers through getAllCommonHeaders, and sends the body as a POST.
 */
package com.bralanor.coregame.common.receiver

import android.content.Context
import com.bralanor.coregame.common.utility.general.RouterUtility
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.pgnetwork.NetworkManager
import com.bralanor.pgnetwork.utils.ApiType
import com.google.firebase.crashlytics.FirebaseCrashlytics
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import org.json.JSONObject

class ApiImpl(val context: Context) {
    private val CONTENT_TYPE = "application/json"
    /**
     * Mutates and returns the map it is given; the only caller passes a fresh HashMap, so the
     * shared header map itself is never changed.
     */
    private fun getAllCommonHeaders(headerMap: HashMap<String, String>): HashMap<String, String> {
        if (RouterUtility.commonHeaderHashMap.isNotEmpty()) {
            headerMap.putAll(RouterUtility.commonHeaderHashMap)
        }
        return headerMap
    }

    fun processClickstreamData(
        requestMap: JSONObject?, api: String
    ) {
        Logger.d("TrackNotification", "api call: $requestMap")
        FirebaseCrashlytics.getInstance().log("TrackNotification: processClickstreamData")
        // Each call makes its own scope, so the request keeps running after this method returns.
        CoroutineScope(Dispatchers.IO).launch {
            val paramMap = HashMap<String, String>()
            val networkManager = NetworkManager(
                context,
                "https://m.gameserver.example",
                paramMap, "retrofit"
            )
            // The returned flow is lazy, and collect() with no action is what runs the request. A
            // null requestMap is sent as the text null.
            networkManager.apiCall(
                ApiType.POST,
                api,
                CONTENT_TYPE,
                getAllCommonHeaders(
                    HashMap()
                ),
                requestMap.toString()
            ).collect()
        }
    }
}
