/*
 * Holds the fixed event names, map keys, tags, user-facing messages and numeric codes used by the
 * login and onboarding flow, in one singleton so every caller compares against the same values.
 * Most entries are compile-time constants, which Kotlin copies into each place that uses them, so
 * changing one means recompiling the code that reads it. Three tracking keys are mutable vars
 * instead, and the tutorial webview id is created once, when the object is first loaded. Nothing
 * here depends on call order; values are simply read where needed.
 */
package com.bralanor.onboarding.login.utils

import java.util.UUID

public object LoginConstants {

    // events
    const val EVENT_LANDING_SCREEN_REGGISTRATION_FORM_VIEW_DISPLAYED =
        "landingScreen_registrationForm_view_displayed"
    /**
     * Analytics event names are lowercase snake case, while the tag constants further down repeat
     * their own names in upper case.
     */
    const val EVENT_GET_STARTED_WITH_MOBILE_CLICKED = "get_started_with_mobile_clicked"
    const val EVENT_WHATSAPP_TOGGLE_CLICK = "whatsapp_toggle_click"

    // Inputs keys
    const val CLICK_TYPE = "click_type"
    const val WHATSAPP_TOGGLE_STATUS = "whatsapp_toggle_status"
    const val WHATSAPP_TOGGLE_SHOWN = "whatsapp_toggle_shown"
    const val PREVIOUS_STATUS = "previous_status"
    const val USER_SELECTED = "user_selected"

    // VALUES
    const val LAUNCH_LOBBY = "LAUNCH_LOBBY"
    const val PLEASE_TRY_AGAIN = "Please try again..."

    //ERROR MESSAGE
    const val TRY_AGAIN_MESSAGE = "We are facing some issue, Please try again later…"

    // Error Codes
    const val ERROR_OTP_RESEND_FAILED = 1112

    //Truecaller
    const val TRUECALLER_VERIFICATION = 3
    const val TWO_FACTOR_AUTH = "TWO_FACTOR_AUTH"
    const val CODE_TWO_FAC_AUTH_REQUIRED = 120
    const val LOGGED_IN_VIA_RC = 890
    /**
     * Shares the value 3 with TRUECALLER_VERIFICATION, so a bare 3 only has meaning together with
     * the field or response it was read from.
     */
    const val LOGIN_PLAYER_DOES_NOT_EXIST_CODE = 3
    const val LOGIN_LOGIN_USER_STEP_2_NETWORK_CALL = "LOGIN_LOGIN_USER_STEP_2_NETWORK_CALL"

    //TAGS
    const val LOGIN_REGISTER_USER_NETWORK_CALL = "LOGIN_REGISTER_USER_NETWORK_CALL"
    const val HIDE_LOADER = "HIDE_LOADER"
    /**
     * Numeric, though it sits among the string tags; it lies next to LOGGED_IN_VIA_RC, which is
     * 890.
     */
    const val REGISTER_VIA_RC = 893
    const val LOGIN_CHECK_LOGIN_NETWORK_CALL = "LOGIN_CHECK_LOGIN_NETWORK_CALL"
    const val LOGIN_GET_OTP_NETWORK_CALL = "LOGIN_GET_OTP_NETWORK_CALL"
    const val LOGIN_GET_USER_LOGIN_NETWORK_CALL = "LOGIN_GET_USER_LOGIN_NETWORK_CALL"
    const val AUTO_LOGIN_FAILED = "auto_login_failed"
    /**
     * Ends with a space so a countdown can be appended directly, for example "Resend OTP in " plus
     * 30 gives "Resend OTP in 30".
     */
    const val OTP_RESEND_IN = "Resend OTP in "
    const val SHOW_TOAST = "SHOW_TOAST"
    const val LOGIN_RESEND_OTP_NETWORK_CALL = "LOGIN_RESEND_OTP_NETWORK_CALL"
    const val LOGIN_AUTHENTICATE_OTP_NETWORK_CALL = "LOGIN_AUTHENTICATE_OTP_NETWORK_CALL"
    const val LOGIN_VIA_TRUECALLER_NETWORK_CALL = "LOGIN_VIA_TRUECALLER_NETWORK_CALL"
    const val AUTHENTICATE_API_FAILURE_EVENT = "AUTHENTICATE_API_FAILURE_EVENT"
    const val LOGIN_FETCH_MIN_WITHDRAW_AMOUNT_NETWORK_CALL = "LOGIN_FETCH_MIN_WITHDRAW_AMOUNT_NETWORK_CALL"
    const val SHOW_TUTORIAL = "SHOW_TUTORIAL"
    const val FINISHED = "finished"
    /**
     * The stored text is "no_started", so comparisons must go through this constant rather than a
     * literal built from the name.
     */
    const val NOT_STARTED = "no_started"
    const val TUTORIAL_LOAD_FAIL = "TUTORIAL_LOAD_FAIL"
    const val ONBOARDING_CREATE_WEBVIEW = "ONBOARDING_CREATE_WEBVIEW"
    const val LOGIN_CREATE_WEBVIEW = "LOGIN_CREATE_WEBVIEW"

    // Tracking metadata keys and values
    public var TRACKING_KEYPAD_CLICK_METADATA = "is_via_keypad_click"
    /**
     * Unlike the consts, these vars can be reassigned at runtime, and every reader sees the
     * current value on each access.
     */
    public var TRACKING_FAILURE_REASON_METADATA = "failure_reason"
    public var TRACKING_FAILURE_METADATA_OTP_AUTOFETCH_TIMEOUT_VAL = "OTPAutoFetchTimeout"

    // Step name
    const val LOGIN_STEP_1_SUCCESS_CODE = 10
    const val LOGIN_STEP_1 = "login_step_1"
    const val LOGIN_STEP_2 = "login_step_2"
    const val TRACK_DATA_FOR_NOTIFIER_TIME_DIFF = "trackDataForApiAndNotifierTimeDiff"

    // Login step
    const val LOGIN_OTP_ONLY_SCREEN_CODE = 601
    /**
     * The six login screen codes run without gaps from 601 to 606, one for each combination of
     * OTP, password, email and second factor named in the constants.
     */
    const val LOGIN_PASSWORD_ONLY_SCREEN_CODE = 602
    const val LOGIN_OTP_WITH_PASSWORD_SCREEN_CODE = 603
    const val LOGIN_TWO_FA_SCREEN_CODE = 604
    const val LOGIN_OTP_TO_EMAIL_ONLY_SCREEN_CODE = 605
    const val LOGIN_OTP_TO_EMAIL_ONLY_WITH_PASSWORD_SCREEN_CODE = 606

    const val APPSFLYER_LOGIN_EVENT = "af_login"
    const val APPSFLYER_REGISTRATION_EVENT = "af_complete_registration"
    const val APPSFLYER_LOGIN_METHOD = "login_method"
    const val APPSFLYER_REGISTRATION_METHOD = "af_registration_method"
    const val APPSFLYER_FORM =  "form"
    const val UNKNOWN_ERROR = "unknown error"
    const val WE_ARE_FACING_ISSUE = "We are facing some issues, please try different method"

    // OTP validation Steps
    const val MOBILE_VERIFICATION = 1
    const val OTP_VERIFICATION = 2
    const val LOGIN_RESEND_OTP_TO_ONLY_EMAIL = 7
    const val LOGIN_RESEND_OTP_TO_BOTH_EMAIL_AND_MOBILE = 6
    const val RESEND_OTP_TO_ONLY_MOBILE = 8
    /**
     * Has the same value as MOBILE_VERIFICATION, so the step being handled decides which meaning
     * applies.
     */
    const val LOGIN_RESEND_OTP_2FA_CASE = 1

    //Error message
    const val EMPTY_OTP = "Please enter OTP"
    const val ENTER_VALID_OTP = "Invalid OTP entered"
    const val ENTER_EMAIL_OR_USERNAME = "Please enter your Email ID / Username"
    const val ENTER_VALID_EMAIL = "Please enter a valid Email ID"
    const val ENTER_A_VALID_MOBILE_NUMBER = "Enter a valid Mobile Number"
    const val EMPTY_PASSWORD = "Please enter your Password"
    /**
     * The limits in these messages are wording only; any check that enforces 4 to 12 characters or
     * a 6-character minimum has to be kept in step with this text.
     */
    const val INVALID_USER_NAME = "Username should be 4-12 chars."
    const val ONLY_CHAR_USERNAME = "Only alphanumeric characters and .-_ symbols are allowed"
    const val INCORRECT_PASSWORD_LENGTH = "Password must be at least 6 chars."
    const val PASSWORD_NO_SPACES = "Spaces are not allowed in password"
    const val SOMETHING_WENT_WRONG = "Something went wrong. Please Try again."

    /**
     * Holds the same text as ENTER_A_VALID_MOBILE_NUMBER; changing one does not change the other.
     */
    const val ENTER_VALID_MOBILE = "Enter a valid Mobile Number"

    const val LOGIN_PHONE_PICKER = "LOGIN_PHONE_PICKER"

    //error code
    const val ERROR_CODE_FREQUENT_RESEND = 82

    //Invite code step verification
    const val INVITE_CODE_VERIFICATION_STEP = "invite_code_verification_step"
    const val LOGIN_VERIFY_INVITE_CODE_NETWORK_CALL = "LOGIN_VERIFY_INVITE_CODE_NETWORK_CALL"

    //verification step
    const val MOBILE_VERIFICATION_STEP = "MOBILE_VERIFICATION_STEP"

    //webview related metadata
    @JvmField
    val TUTORIAL_WEBVIEW_ID: UUID = UUID.randomUUID()
    const val UNREGISTER_AUTO_FETCH_SMS = "UNREGISTER_AUTO_FETCH_SMS"

    const val APP_CHANNEL_ID = 3
    fun getTUTORIAL_WEBVIEW_ID(): UUID {
        return TUTORIAL_WEBVIEW_ID
    }

}
