package com.valdano.intent.sdk.api

/**
 * Marks the SDK functions merchants call.
 */
@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.FUNCTION, AnnotationTarget.CLASS)
annotation class MerchantAPI
