/*
 * String identifiers for network events (API calls; cookie parse, remove and replicate; setting
 * common headers or configs), with MODULETYPE naming the module.
 */
package com.bralanor.pgnetwork.utils

object NetworkEventType {
    const val SET_COMMON_HEADER = "setcommonheader"
    const val APICALLEVENT = "api"
    const val PARSECOOKIEEVENT = "parsecookie"
    const val REMOVECOOKIEEVENT = "removecookie"
    const val SET_COOKIE_CONFIG_EVENT = "setcookieconfig"
    const val SET_COMMON_CONFIG_EVENT = "setcommonconfig"
    const val REPLICATECOOKIEEVENT = "replicatecookie"
    const val MODULETYPE = "network"

}
