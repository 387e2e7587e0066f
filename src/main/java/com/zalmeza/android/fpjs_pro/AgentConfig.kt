package com.zalmeza.android.fpjs_pro

/**
 * What a client is built with: the primary endpoint, the endpoints tried after it, the SDK version
 * sent with each request and extra key/value signals sent as they are.
 */
data class AgentConfig(
    val endpoint: String,
    val extraEndpoints: List<String>,
    val sdkVersion: String,
    val debugEnabled: Boolean,
    val extraSignals: List<Pair<String, String>>,
)
