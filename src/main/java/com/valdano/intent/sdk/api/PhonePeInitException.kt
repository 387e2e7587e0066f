package com.valdano.intent.sdk.api

/**
 * Thrown by the SDK's API when it is used before PhonePeKt.init.
 */
class PhonePeInitException(message: String = "SDK is not initialized, call init first") : Exception(message)
