/*
 * Chooses the network controller implementation by name, through one shared factory created
 * lazily.
 */
package com.bralanor.pgnetwork.factory

import android.content.Context
import com.bralanor.pgnetwork.controller.NetworkController
import com.bralanor.pgnetwork.controller.httpUrlConnection.LegacyController
import com.bralanor.pgnetwork.controller.retrofit.RetrofitController
import com.bralanor.pgnetwork.utils.NetworkCommonData

class NetworkControllerFactory private constructor() {

    companion object {
        /**
         * Built on first access; lazy is synchronized by default, so concurrent first calls get
         * the same instance.
         */
        val instance: NetworkControllerFactory by lazy { NetworkControllerFactory() }
    }

    /**
     * "legacy" gives the HttpURLConnection controller; any other name gives retrofit.
     */
    fun create(name: String, url: String, ctx: Context, commonHeader: HashMap<String, String>): NetworkController {
        // Each call builds a new controller, so callers must keep the one they use. An empty or
        // misspelt name gets retrofit with no error.
        return when (name) {
            NetworkCommonData.LEGACY_CONTROLLER_TYPE -> LegacyController(url, ctx, commonHeader)
            else -> RetrofitController(url, ctx, commonHeader)
        }
    }
}
