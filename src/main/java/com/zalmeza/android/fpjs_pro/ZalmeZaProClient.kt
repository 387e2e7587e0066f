package com.zalmeza.android.fpjs_pro

import android.content.Context
import com.zalmeza.android.fpjs_pro_internal.ClientComponentFactory
import com.zalmeza.android.fpjs_pro_internal.FingerprintCollector
import com.zalmeza.android.fpjs_pro_internal.SplitInstallHandler

/**
 * Entry point for the ZalmeZa Pro client.
 */
class ZalmeZaProClient(
    context: Context
) {
    // Holds the application context, or the given context if it can't be obtained
    private val sdkContext = SplitInstallHandler(0).apply {
        // If applicationContext is null or throws, the `!!` failure is caught and the passed
        // context is kept instead.
        target = runCatching { context.applicationContext!! }.getOrDefault(context)
    }

    /**
     * Creates a [FingerprintCollector] for the given [agentConfig].
     */
    fun fetchResponse(agentConfig: AgentConfig): FingerprintCollector {
        // Each call builds a new collector around the shared sdkContext, and nothing is cached
        // between calls.
        return FingerprintCollector(
            ClientComponentFactory(
                sdkContext,
                agentConfig
            )
        )
    }
}
