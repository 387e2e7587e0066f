package com.bralanor.pgpayment.enum_

/**
 * The event names the payment module answers; PGPaymentCommunicationManager reads them with
 * valueOf.
 */
enum class RequestType {
    INIT_SDK,
    START_FETCHING_UPI_APPS,
    RETURN_UPI_APPS,
    INITIATE_PAYMENT,
    UPI_RESPONSE_BUNDLE,
    CANCEL_PAYMENT,
    GATEWAY_CAPABILITIES,
    INITIALIZE_WALLETS
}
