/*
 * Wraps a login reply in a success flag, an optional data payload, and an error code with its
 * message.
 */
package com.bralanor.onboarding.login.data.model

import com.google.gson.annotations.SerializedName

/**
 * data stays null unless the JSON includes it.
 */
data class LoginResponseEntityPAJ2(
@SerializedName("success")
val success:Boolean=false,

@SerializedName("data")
var data:LoginResponseDataPAJ2?=null,

@SerializedName("ErrorCode")
var errorCode:Int=0,

@SerializedName("ErrorMessage")
var errorMessage:String?=null

)
