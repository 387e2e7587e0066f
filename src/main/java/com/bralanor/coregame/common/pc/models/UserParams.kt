package com.bralanor.coregame.common.pc.models

/**
 * To hold the user params.
 */
data class UserParams(
    var loginId: String = "",
    var ssid: String = "",
    var userId: Long = 0,
    var userName: String = ""
)
