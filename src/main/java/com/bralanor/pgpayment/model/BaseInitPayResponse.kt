package com.bralanor.pgpayment.model

/**
 * Common parent of the gateways' initPayment responses.
 */
open class BaseInitPayResponse
