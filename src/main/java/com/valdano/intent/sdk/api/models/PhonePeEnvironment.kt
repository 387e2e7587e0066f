package com.valdano.intent.sdk.api.models

/**
 * Which payment backend the SDK talks to: SANDBOX for testing, RELEASE for live payments.
 */
enum class PhonePeEnvironment {
    SANDBOX,
    RELEASE
}
