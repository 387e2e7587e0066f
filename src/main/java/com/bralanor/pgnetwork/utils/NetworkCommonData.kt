/*
 * Shared constants for controller type names, the Set-Cookie header, and preference file names and
 * keys, plus reassignable global cookie and common configuration.
 */
package com.bralanor.pgnetwork.utils

object NetworkCommonData {

    const val RETROFIT_CONTROLLER_TYPE = "retrofit"
    const val LEGACY_CONTROLLER_TYPE = "legacy"
    const val SET_COOKIE = "Set-Cookie"
    /**
     * StoragePreference opens this file name for its string store.
     */
    const val cookies_SP_Name = "com.rummycircle.network.cookies"
    const val cookies_SP_KEY = "cookie_list"
    const val rememberMe_SP_Name = "sprefLoggedInOnce"
    const val rememberMe_SP_KEY = "rememberMe"

    var cookieConfig: CookieConfig = CookieConfig()
    var commonConfig: CommonConfig = CommonConfig()
}
