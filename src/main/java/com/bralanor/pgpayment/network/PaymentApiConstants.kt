/*
 * Gathers the relative API paths for starting and processing a payment, plus the JSON content
 * type, as compile-time constants.
 */
package com.bralanor.pgpayment.network

interface PaymentApiConstants {

    companion object {

        // Api Paths
        const val INIT_PAYMENT_URL = "api/fl/addCashApi/v1/initPayment"
        const val PROCESS_PAYMENT_URL = "api/fl/addCashApi/v1/processPayment"

        const val CONTENT_TYPE = "application/json"

    }

}
