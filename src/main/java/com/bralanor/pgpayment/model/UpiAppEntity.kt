/*
 * Holds the display name and package name of one UPI app.
 */
package com.bralanor.pgpayment.model

data class UpiAppEntity(
    var name: String,

    var packageName: String
)
