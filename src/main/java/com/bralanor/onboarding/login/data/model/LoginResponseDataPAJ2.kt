/*
 * Carries the data payload of a login step: reason and auth status codes, a user input code, a
 * transaction id and a challenge.
 */
package com.bralanor.onboarding.login.data.model

import com.google.gson.annotations.SerializedName

/**
 * Numeric fields stay zero when their keys are missing.
 */
data class LoginResponseDataPAJ2(

    @SerializedName("reasonCode")
    var reasonCode: Int=0,

    @SerializedName("authStatus")
    var authStatus:Int=0,

    @SerializedName("userInput")
    var userInput:Int=0,

    @SerializedName("transactionId")
    var transactionId:Long=0,
    @SerializedName("challenge")
    var challenge:String?=null

)
