/*
 * Holds compile-time constants for the two-factor flow: step and network-call tags, preference and
 * analytics keys, and numeric error codes. Because they are const val, each value is inlined into
 * its callers at compile time, so changing one means rebuilding the code that uses it.
 * onVerifyOtpFailure matches the bad-request code as text inside the failure reason.
 */
package com.bralanor.onboarding.two_factor_auth.utils

object TwoFactorConstants {
    const val IS_VISITOR_LOCATION_DIALOG_SHOWN: String =
        "IS_VISITOR_LOCATION_DIALOG_SHOWN"

    // state
    const val STEP_VERIFY_OTP: String = "STEP_VERIFY_OTP"


    const val TWO_FA_CHECK_LOGIN_NETWORK_CALL: String = "TWO_FA_CHECK_LOGIN_NETWORK_CALL"
    const val TWO_FA_RESEND_OTP_NETWORK_CALL: String = "TWO_FA_RESEND_OTP_NETWORK_CALL"
    const val TWO_FA_FETCH_MIN_WITHDRAW_AMOUNT_NETWORK_CALL =
        "TWO_FA_FETCH_MIN_WITHDRAW_AMOUNT_NETWORK_CALL"
    const val TWO_FA_VERIFY_OTP = "TWO_FA_VERIFY_OTP"

    const val LOGIN_SOURCE: String = "login_source"

    // error code constants
    // Throttle limit reached
    const val ERROR_CODE_OTP_THROTTLE = 87

    // OTP Expired
    const val ERROR_CODE_OTP_EXPIRED = 85

    // OTP Validation Failed
    const val ERROR_CODE_OTP_FAILED = 84
    const val ERROR_OTP_VERIFCATION_FAILED = 1111

    // Mobile number mismatch
    const val ERROR_CODE_MOBILE_MISMATCH = 133

    /**
     * onVerifyOtpFailure turns this into the string "400" and searches for it inside the failure
     * reason, rather than comparing it as a number.
     */
    const val ERROR_CODE_VERIFY_OTP_BAD_REQUEST = 400

    // analytics constants
    const val EVENT_ID_LOGIN_SUCCESS = "login_success"
    const val EVENT_METADATA_2FA_JOURNEY = "2fa"
    const val EVENT_METADATA_LOGIN_SOURCE = "source_of_login"
    const val EVENT_METADATA_USER_INPUT_TYPE = "login_with"
    const val EVENT_METADATA_LOGIN_INITIATION_POINT = "initiation_point"

    // RC Login Success constants
    const val LOGGED_IN_VIA_RC: Int = 890
}
