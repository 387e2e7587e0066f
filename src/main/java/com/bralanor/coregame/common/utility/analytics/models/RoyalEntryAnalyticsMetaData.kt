/*
 * Adds installment purchase fields to the shared metadata. Every field is nullable and starts as
 * null, and Gson omits nulls by default, so the JSON holds only the fields the caller set.
 */
package com.bralanor.coregame.common.utility.analytics.models

import com.google.gson.annotations.SerializedName

class RoyalEntryAnalyticsMetaData : AnalyticsMetadata() {

    @SerializedName("is_installment")
    var isInstallment : Boolean?= null

    @SerializedName("installment_available")
    var isInstallmentAvailable : Boolean?= null

    @SerializedName("full_amount_paid")
    var isFullAmountPaid : Boolean?= null

    /**
     * The property name and the JSON key differ here and at start_of_the_installment, so renaming
     * the property leaves the key unchanged.
     */
    @SerializedName("amount_to_be_paid")
    var totalSelectedInstallmentAmount : Int ?= null

    @SerializedName("amount")
    var amount : String?= null

    @SerializedName("tournament_count")
    var tournamentCount : Int ?= null

    @SerializedName("installment_no")
    var installmentNumber : Int? = null

    @SerializedName("selected_installment_count")
    var selectedNumberOfInstallments : Int ?= null

    @SerializedName("installment_paid_count")
    var installmentsPaid : Int ?= null

    @SerializedName("error_code")
    var errorCode : Int ?= null

    @SerializedName("ticket_id")
    var ticketId : Long ?= null

    @SerializedName("start_of_the_installment")
    var currentInstallmentNumber: Int? = null
}
