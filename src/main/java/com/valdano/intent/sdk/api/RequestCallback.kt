package com.valdano.intent.sdk.api

/**
 * Receives the payment app's answer to a request made over its merchant service, as JSON text.
 */
interface RequestCallback {
    fun onResponse(response: String?)
}
