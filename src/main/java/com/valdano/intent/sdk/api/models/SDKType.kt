package com.valdano.intent.sdk.api.models

/**
 * How the merchant app embeds the SDK; reported with the SDK's events.
 */
enum class SDKType {
    NATIVE,
    HYBRID
}
