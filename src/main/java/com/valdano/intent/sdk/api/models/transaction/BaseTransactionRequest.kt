/*
 * Abstract request base holding order id, token and headers; headers start empty.
 */
package com.valdano.intent.sdk.api.models.transaction

abstract class BaseTransactionRequest(
    open val orderId: String,
    open val token: String
) {
    var headers: Map<String, String> = mutableMapOf()

    /**
     * Only the order id is printed; the token is left out.
     */
    override fun toString() = "orderId = $orderId"
}
