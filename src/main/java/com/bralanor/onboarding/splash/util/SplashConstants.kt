/*
 * A stateless object that groups the splash and onboarding string keys, event names, user-facing
 * texts and numeric codes under one name. It has no methods, and every member is a const val, so
 * each value is inlined into the code that reads it at compile time. Changing a value therefore
 * affects only callers that are recompiled, and any stored data or remote side that matches on the
 * old string stops matching.
 */
package com.bralanor.onboarding.splash.util

object SplashConstants {
    /**
     * Event names are plain strings, so two constants with equal values cannot be told apart by
     * whatever receives them. Compare by value, not by which constant was used.
     */
    const val EVENT_NAME_ACTION_FAIL = "action_failed"
    const val EVENT_NAME_ACTION_SUCCESS = "action_succeeded"
    const val EVENT_NAME_DOWNLOAD_SUCCEEDED = "upgrade/download"
    const val EVENT_NAME_DOWNLOAD_FAILED = "upgrade/download"
    const val EVENT_NAME_UPGRADE_BUTTON_CLICKED = "upgradeDialog/btnUpgrade"
    const val EVENT_NAME_REMIND_ME_LATER_BUTTON_CLICKED = "upgradeDialog/btnRemindMeLater"
    const val EVENT_NAME_DOWNLOAD_LATEST_APP_CLICKED = "upgradeDialog/btnDownloadLatestApp"

    const val EVENT_NAME_ACTION_CLICK = "clicked"
    const val EVENT_NAME_CLICK = "click"
    const val PLEASE_TRY_AGAIN = "Please try again..."
    /**
     * The METADATA_ constants are request or response tags. Their values mix camelCase, upper
     * snake case and other forms, so each must be copied exactly rather than derived from the
     * constant's name.
     */
    const val METADATA_UPGRADE_DATA = "getUpgradeData"
    const val UNITY_DATA_MODEL_KEY = "UNITY_DATA_MODEL_KEY"
    const val STAGE_NAME = "STAGE_NAME"
    const val CONFIG_DATA = "config_data"
    const val METADATA_AB_CONFIGS = "getABConfigs"
    const val METADATA_ZK_CONFIG = "getZKConfig"
    const val METADATA_CHECK_LOGIN = "checkLogin"
    /**
     * The lower-camel constants such as this one hold a value spelled exactly like their name.
     * Renaming the constant is harmless, but editing the string changes the key it stands for.
     */
    const val minAllowedVersion: String = "minAllowedVersion"

    const val DOWNLOAD_APK_NAME = "MobileRummy.apk"

    const val UPGRADE_CONFIG_RESPONSE_KEY = "upgrade_config_response_key"
    const val ATTRIBUTION_DATA = "ATTRIBUTION_DATA"
    /**
     * This id is a String, not a number, so code comparing it with an Int id must convert one side
     * first. For example, "3" == 3.toString() is true, but "3" is never equal to 3.
     */
    const val RC_CHANNEL_ID = "3"
    const val RETRY_TOAST_MESSAGE =
        "There seems to be an issue with the network connection. Not to worry! We are retrying…"
    const val FALLBACK_AB_CONFIG = "fallback_ab_config"
    /**
     * This is declared as Long so it fits Long parameters directly. Its unit is not fixed here.
     */
    const val LAST_PROGRESS_INCREMENT_INTERVAL: Long = 20
    const val DO_NOTHING = "doNothing"
    const val AUTO_ASSIGN_USERNAME = "autoAssignUsername"
    const val AUTO_LOGIN_FAILED = "auto_login_failed"
    const val CHECK_PERMISSION = "checkPermission"
    const val METADATA_UPGRADE_PERMISSION_RESPONSE = "METADATA_UPGRADE_PERMISSION_RESPONSE"
    const val METADATA_CLOSE_UPGRADE_DIALOG = "CLOSE_UPGRADE_DIALOG"
    const val METADATA_UPDATE_DOWNLOAD = "METADATA_UPDATE_DOWNLOAD"
    const val UPGRADE_DIALOG = "UPGRADE_DIALOG"
    const val SCREEN_LOGIN = "login"
    const val SCREEN_REGISTER = "register"
    const val MOBILE_NUMBER = "mobile"
    const val isUpgradeRequired = "isUpgradeRequired"
    const val forceUpdateVersionList= "forceUpdateVersionList"

    const val PERMISSION_NAME_LOCATION = "FINE_LOCATION"
    const val PERMISSION_NAME_NOTIFICATION = "NOTIFICATION"
    const val PERMISSION_NAME_CONTACTS = "CONTACTS"
    const val METADATA_CHECK_CONTACT_PERMISSION = "METADATA_CHECK_CONTACT_PERMISSION"
    const val METADATA_CHECK_LOCATION_PERMISSION = "METADATA_CHECK_LOCATION_PERMISSION"
    const val METADATA_CHECK_NOTIFICATION_PERMISSION = "METADATA_CHECK_NOTIFICATION_PERMISSION"
    const val METADATA_SPLASH_DECIDE_NAVIGATION = "METADATA_SPLASH_DECIDE_NAVIGATION"

    const val isForceUpgradeRequired = "isForceUpgradeRequired"
    /**
     * The note text is shown as written. Any contact detail in it changes only when this literal
     * is edited.
     */
    const val TEXT_NOTE = "Note: In case of any problems, mail us at support@app.example"
    const val EVENT_NAME_RE_LOGIN_USER = "EVENT_NAME_RE_LOGIN_USER"
    const val EVENT_NAME_AUTO_RE_LOGIN_USER = "EVENT_NAME_AUTO_RE_LOGIN_USER"
    const val EVENT_NAME_UPGRADE_NOW_BTN_CLICKED = "clicked_on_uprgade_now"
    const val LOGIN_CHALLENGE_KEY = "loginChallenge"
    const val RC_INIT_ATTRIBUTION = "RC_INIT_ATTRIBUTION"
    const val METADATA_INIT_ATTRIBUTION = "RESPONSE_INIT_ATTRIBUTION"
    const val IS_DEMO_TO_BE_SHOWN = "IS_DEMO_TO_BE_SHOWN"
    const val IS_ADD_CASH_TO_BE_SHOWN = "is_add_cash_to_be_shown"
    const val ADD_CASH_URL = "add_cash_url"
    const val XML_versionName = "XML_versionName"
    const val XML_minVersion = "XML_minVersion"
    const val XML_maxVersion = "XML_maxVersion"
    const val XML_apkurl = "XML_apkurl"


    const val SOURCE_OF_INVOCATION = "loginSource"
    const val IS_USER_NAME_AUTO_ASSIGNED = "IS_USER_NAME_AUTO_ASSIGNED"
    const val IS_CASH_PLAYER = "isCashPlayer"

    const val TEXT_DOWNLOAD_LATEST_APP = "DOWNLOAD LATEST APP"
    const val EVENT_NAME_GPS_STATUS = "isgpsenabled"
    const val EVENT_NAME_ENABLE_GPS = "gpssettings"
    const val METADATA_GPS_STATUS = "METADATA_GPS_STATUS"
    const val METADATA_ENABLE_GPS_STATUS = "METADATA_ENABLE_GPS_STATUS"
    const val upgradeDialogState = "upgradeDialogState"
    /**
     * This is an Int percentage, so 100 marks the end of a 0 to 100 progress range.
     */
    const val COMPLETION_PERCENTAGE = 100
    const val LOGIN_DATA = "loginData"
    const val USERNAME_KEY = "username"
    const val PASSWORD_KEY = "password"
    /**
     * These four login and register codes are 890 to 893, each one distinct. A new code must avoid
     * this range and the value 1 used below, or branches that compare codes would treat two
     * outcomes as one.
     */
    const val LOGGED_IN_VIA_RC = 890
    const val LOGGED_IN_VIA_FB = 891
    const val REGISTER_VIA_FB = 892
    const val REGISTER_VIA_RC = 893
    const val LOGIN_ERROR_MSG = "We are facing some issue, Please try again later..."
    const val LOGGING_IN_VIA_FACEBOOK_OLD_APP = 1
    const val MODULE_TYPE_LOCATION = "location"
    const val utmParamUserName: String = "utmParamUserName"
    /**
     * This value differs from LOGGED_IN_ONCE ("sprefLoggedInOnce" versus
     * "spref_key_LoggedInOnce"). As keys they name separate entries and must not be swapped.
     */
    const val USER_SHARED_PREF = "sprefLoggedInOnce"
    const val regFlow = "regFlow"
    const val utmFlow = "utmFlow"
    const val bafRefCodeFromUTMParams = "bafRefCodeFromUTMParams"
    const val updatePointOne = "updatePointOne"
    const val updatePointTwo = "updatePointTwo"
    const val updatePointThree = "updatePointThree"
    const val updatePointFour = "updatePointFour"
    const val updateTips = "updateTips"
    const val appUpgradeData = "appUpgradeData"
    const val isContactPermissionProvided = "isContactPermissionProvided"
    const val isLocationPermissionProvided = "isLocationPermissionProvided"
    const val upgradeTitleDefault = "An updated version of the app is now available. Click on Upgrade Now to enjoy the best rummy experience"
    const val SSID = "ssid"

    const val PREF_KEY_USERNAME_FOR_DISPLAY = "PREF_KEY_USERNAME_FOR_DISPLAY"
    const val SLOW_INTERNET_CONNECTION_TOAST_MESSAGE = "Slow Internet Connection"

    const val AB_CONFIG_DATA = "abConfigData"
    const val LOGGED_IN_ONCE = "spref_key_LoggedInOnce"
    const val LOGGED_IN = "loggedIn"
    const val email = "email"

    const val LOGGED_IN_MEDIUM = "loggedInMedium"

    const val LOGGED_IN_CHANNEL = "loggedInChannel"

    /**
     * The bundle key's value equals its name, like UNITY_DATA_MODEL_KEY, which keeps reads and
     * writes of it easy to match in a search.
     */
    const val KEY_UNITY_BUNDLE = "KEY_UNITY_BUNDLE"

}
