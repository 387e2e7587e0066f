/*
 * Event names the onboarding module recognises, grouped into two lists. ONBOARDING_MODULE_TYPE is
 * the type string that the controller reports and hands to native modules, and DOWNTIME has the
 * same value as the literal the controller passes in CommonConfig.
 */
package com.bralanor.onboarding.communication

object OnBoardingComplexEvents {
    const val ONBOARDING_MODULE_TYPE = "onboarding_native_callback"
    const val ONBOARDING_CREATE_WEBVIEW = "ONBOARDING_CREATE_WEBVIEW"
    const val ONBOARDING_LOADURL = "ONBOARDING_LOADURL"
    const val LOGIN_CREATE_WEBVIEW = "LOGIN_CREATE_WEBVIEW"
    const val ONBOARDING_CLOSE = "ONBOARDING_CLOSE"
    const val UNITY_CREATE_WEBVIEW = "UNITY_CREATE_WEBVIEW"
    const val ONBOARDING_SET_VISIBILITY = "ONBOARDING_SET_VISIBILITY"
    const val RC_INIT_ATTRIBUTION = "RC_INIT_ATTRIBUTION"
    const val CHECK_PERMISSION_LOCATION = "CHECK_PERMISSION_LOCATION"
    /**
     * The value is UNITY_WEBVIEW_RESPONSE, not the constant's own name, so incoming names must
     * match that value.
     */
    const val ONBOARDING_WEBVIEW_RESPONSE = "UNITY_WEBVIEW_RESPONSE"
    const val CHECK_PERMISSION_STORAGE = "check_Permission_Storage"
    const val ANALYTICS_COMPLEX_EVENT = "ANALYTICS_COMPLEX_EVENT"

    const val NETWORK_CONFIG_UPDATE = "NETWORK_CONFIG_UPDATE"
    const val DOWNTIME = "DOWNTIME"
    const val LOCATION_AUTO_FETCHED = "LOCATION_AUTO_FETCHED"
    const val FINGERPRINT_RESPONSE = "FINGERPRINT_RESPONSE"
    const val NEW_TOKEN_GENERATED = "NEW_TOKEN_GENERATED"
    const val FCM_TOKEN = "FCM_TOKEN"

    const val ASKED_PERMISSION = "askPermission"
    const val CHECK_PERMISSION = "checkPermission"

    /**
     * No name appears in both lists, and LOGIN_CREATE_WEBVIEW is in neither.
     */
    val originalEventList = listOf(
        ONBOARDING_CREATE_WEBVIEW,
        UNITY_CREATE_WEBVIEW,
        CHECK_PERMISSION,
        NETWORK_CONFIG_UPDATE
    )
    /**
     * List.contains compares exactly, so mixed-case values such as check_Permission_Storage match
     * only when the incoming name has the same case.
     */
    val complexEventList = listOf(
        ONBOARDING_WEBVIEW_RESPONSE,
        ONBOARDING_LOADURL,
        ONBOARDING_SET_VISIBILITY,
        ONBOARDING_CLOSE,
        RC_INIT_ATTRIBUTION,
        ASKED_PERMISSION,
        CHECK_PERMISSION_STORAGE,
        CHECK_PERMISSION_LOCATION,
        ANALYTICS_COMPLEX_EVENT,
        DOWNTIME,
        LOCATION_AUTO_FETCHED,
        FINGERPRINT_RESPONSE,
        NEW_TOKEN_GENERATED,
        FCM_TOKEN
    )
}
