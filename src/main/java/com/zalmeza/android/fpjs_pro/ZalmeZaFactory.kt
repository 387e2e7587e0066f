package com.zalmeza.android.fpjs_pro

import android.content.Context
import com.zalmeza.android.fpjs_pro_internal.ProAgent

/**
 * Builds SDK instances from a [Configuration].
 */
class ZalmeZaFactory(private val context: Context) {

    fun createInstance(configuration: Configuration): ZalmeZa {
        val agentConfig = AgentConfig(
            endpoint = configuration.endpointUrl,
            extraEndpoints = configuration.fallbackEndpointUrls,
            sdkVersion = SDK_VERSION,
            debugEnabled = configuration.debugEnabled,
            extraSignals = emptyList(),
        )
        return ProAgent(context.applicationContext ?: context, configuration.apiKey, agentConfig)
    }

    companion object {
        // The version the SDK copy states for itself (see Scope).
        private const val SDK_VERSION = "2.5.0"
    }
}
