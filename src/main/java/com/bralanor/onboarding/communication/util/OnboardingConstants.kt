/*
 * Holds the string keys and values shared by the onboarding messaging code, so request builders
 * and response parsers agree on field names.
 */
package com.bralanor.onboarding.communication.util

object OnboardingConstants {
    const val EVENT_INFO: String = "eventInfo"
    const val ONBOARDING_TYPE: String = "onboarding_native_callback"
    const val TYPE_UNITY: String = "unity_native_callback"
    const val PAYLOAD_PERMISSION_NAME: String = "permissionName"
    const val PAYLOAD_ORIGIN_ID: String = "originId"
    /**
     * These values equal the parameter names of EventCommunicator.requestNative.
     */
    const val REQUEST_NAME: String = "name"
    const val REQUEST_TYPE: String = "type"
    const val REQUEST_PAYLOAD: String = "payload"
    /**
     * HTTP method names; the JSON content type below is the default contentType of
     * PGEventRequestUtil.createNetworkPayload.
     */
    const val REQUEST_GET: String = "GET"
    const val REQUEST_POST: String = "POST"
    const val CONTENT_TYPE_APPLICATION_JSON = "application/json"
    const val CALLBACK_INFO: String = "callbackInfo"
    const val MODULE_TYPE_DOWNLOAD: String = "downloader"
    const val MODULE_TYPE_NETWORK: String = "network"
    const val MODULE_TYPE_PERMISSION: String = "permission"
    const val EVENT_DOWNLOAD: String = "download"
    const val EVENT_NETWORK_API: String = "api"
    const val EVENT_CHECK_PERMISSION: String = "checkPermission"
    const val EVENT_MODULE_RESPONSE: String = "onboarding_module_response"
    /**
     * RESPONSE_ISSUCCESS and RESPONSE_RESULT hold the same keys that PGEventResponseUtil reads as
     * literals.
     */
    const val RESPONSE_ISSUCCESS: String = "isSuccess"
    const val RESPONSE_RESULT: String = "result"
    const val PERMISSION_NAME_STORAGE: String = "WRITE_EXTERNAL_STORAGE"
    const val USER_SHARED_PREF: String = "sprefLoggedInOnce"
    const val RESPONSE_ERRORCODE: String = "errorCode"
    const val RESPONSE_ERRORMSG: String = "errorMsg"

}
