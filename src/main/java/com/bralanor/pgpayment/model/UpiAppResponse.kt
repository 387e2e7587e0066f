/*
 * Groups the user's installed UPI apps with a nullable shouldShowNewUpi flag that defaults to
 * true.
 */
package com.bralanor.pgpayment.model

data class UpiAppResponse(
    var userInstalledAppsList: List<UpiAppEntity>,
    var shouldShowNewUpi: Boolean? = true
)
