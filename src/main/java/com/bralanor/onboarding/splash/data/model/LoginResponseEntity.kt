/*
 * Gson maps each JSON key to the property named in its SerializedName, so a property can be
 * renamed safely but changing an annotation string stops that key from being read.
 */
package com.bralanor.onboarding.splash.data.model

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin emits a no-arg constructor; Gson can then build the
 * object with these defaults, and absent keys keep them.
 */
data class LoginResponseEntity(
    @SerializedName("loggedIn")
    var loggedIn: Boolean = false,
    @SerializedName("ssid")
    var ssid: String = "",
    @SerializedName("userId")
    var userID: String = "",
    @SerializedName("pathc_unique")
    var pathCUnique: String = "",
    @SerializedName("loginid")
    var loginId: String = "",
    @SerializedName("mobile")
    var mobile: String? = null,
    @SerializedName("isCashPlayer")
    var isCashPlayer: String? = null,
    @SerializedName("kycMandatory")
    var kycMandatory: Boolean? = null,
)
