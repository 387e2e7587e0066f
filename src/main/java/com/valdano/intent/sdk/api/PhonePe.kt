package com.valdano.intent.sdk.api

import lorrelio.UpiAppHelper

/**
 * SDK queries a merchant makes outside a transaction.
 */
object PhonePe {

    /**
     * The installed apps that can pay a upi://pay intent.
     */
    @JvmStatic
    @MerchantAPI
    @Throws(PhonePeInitException::class)
    fun getUpiApps(): List<UPIApplicationInfo> {
        return UpiAppHelper.getUpiApplications(UpiAppHelper.requireObjectFactory())
    }
}
