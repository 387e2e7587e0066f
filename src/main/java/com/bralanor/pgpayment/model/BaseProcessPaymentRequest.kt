package com.bralanor.pgpayment.model

/**
 * Common parent of the gateways' processPayment request bodies.
 */
open class BaseProcessPaymentRequest
