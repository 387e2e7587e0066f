/*
 * Holds string event keys as compile-time constants and sorts many of them into three read-only
 * lists (originalEventList, syncCallList and complexEventList), so a key can be classified by
 * which list contains it. Matching is on the string value and is case-sensitive, so the constant
 * names are only aliases, and two constants with the same value count as one key in any list
 * check. Some keys sit in two lists, and many sit in none. The only mutable state is
 * onBoardingEventList, a public var that starts empty.
 */
package com.bralanor.coregame.common.communication.nativecomm.unity

/**
 * Singleton object. Const values are inlined into calling code at compile time, so a changed value
 * reaches a caller only when that caller is recompiled. The three lists are built once, when the
 * object is first initialized.
 */
object UnityComplexEvent {
    /**
     * Both device keys here belong only to syncCallList.
     */
    const val DEVICE_IS_CONNECTED = "isConnected"
    const val DEVICE_INFO_IS_DEBUG = "isDebug"
    /**
     * Listed in both originalEventList and complexEventList, so a check against either list
     * matches it.
     */
    const val ANALYTICS_COMPLEX_EVENT = "ANALYTICS_COMPLEX_EVENT"

    /**
     * In none of the three lists, so a membership check on them never matches this key.
     */
    const val SHOW_NEW_WITHDRAW_MENU = "showNewWithdrawMenu"
    const val GET_NATIVE_CONFIG = "getNativeConfig"
    /**
     * Appears in both originalEventList and syncCallList, as does GET_PIP_APPLICABILITY.
     */
    const val GET_NATIVE_GAME_IDENTIFIER = "getGameIdentifier"
    /**
     * Request and reply are split: the plain key is in originalEventList and the _response key is
     * in complexEventList. POST_DATA_ASYNC, GET_DATA_ASYNC and SEND_INFO_TO_SERVER follow the same
     * split.
     */
    const val GET_FUSION_DATA = "getFusionData"
    const val GET_FUSION_DATA_RESPONSE = "getFusionData_response"
    const val POST_DATA_ASYNC = "postDataAsync"
    const val POST_DATA_ASYNC_RESPONSE = "postDataAsync_response"
    /**
     * The lists compare the value "getDataSync", not the constant name, and its reply key is
     * "getDataSync_response".
     */
    const val GET_DATA_ASYNC = "getDataSync"
    const val GET_DATA_ASYNC_RESPONSE = "getDataSync_response"
    /**
     * Values are case-sensitive. This one and GET_NATIVE_CONFIG_SESSION_ID start with a capital
     * letter, and both are in syncCallList.
     */
    const val GET_NATIVE_CONFIG_LOBBY_SOCKET_URL = "GetLobbySocketURL"
    const val GET_NATIVE_CONFIG_ADD_CASH_NEW_URL = "getAddCashNewUrl"
    const val GET_NATIVE_CONFIG_SESSION_ID = "GetSessionID"
    const val GET_NATIVE_CONFIG_ACR_GAME_TABLE_URL = "getAddCashGameTableUrl"
    const val SESSION_GET_MIN_WITHDRAWAL_AMT = "getMinWithdrawalAmount"
    const val SESSION_GET_USER_SESSION_VAR_JSON = "getUserSessionVarsJson"
    const val SESSION_IS_GREEN_PROFILE_DOT_ENABLED = "isProfileGreenDotEnabled"
    const val SESSION_SET_USER_SESSION_VAR = "setUserSessionVar"
    const val NAVIGATION_QUIT_ON_BACK_PRESS = "quitOnBackButtonPress"
    const val NAVIGATION_CALL_ACTION = "callRelationshipManager"
    const val NAVIGATION_EMAIL_ACTION = "emailToRelationshipManager"
    const val NAVIGATION_EMAIL_VALIDATION_ACTION = "emailValidation"
    const val NAVIGATION_DO_LOGOUT = "doLogout"
    /**
     * The base logout key is in originalEventList, while this _network variant is in
     * complexEventList.
     */
    const val NAVIGATION_DO_LOGOUT_NETWORK = "doLogout_network"
    const val NAVIGATION_LAUNCH_CURATED_JOURNEY = "launchCuratedJourney"
    /**
     * The suffix here is "_Storage" with a capital S, while DOWNLOAD_UPDATE_STORAGE uses
     * "_storage". Exact string checks treat the two spellings as different. This key is in
     * complexEventList.
     */
    const val NAVIGATION_LAUNCH_CURATED_JOURNEY_STORAGE = "launchCuratedJourney_Storage"
    /**
     * Unlike the _Storage variant, this key belongs to none of the three lists.
     */
    const val NAVIGATION_LAUNCH_CURATED_JOURNEY_WEBVIEW = "launchCuratedJourney_Webview"
    const val NAVIGATION_SCREENSHOT_DATA = "screenshotData"
    const val ANALYTICS_UNITY_PERMISSION_AVAILABLE =
        "fireLocationPermissionAlreadyAvailableEvent"
    const val NAVIGATION_START_LOADING = "startLoading"
    const val NAVIGATION_STOP_LOADING = "stopLoading"
    /**
     * All three DIRECT_RESPONSE keys are in none of the lists.
     */
    const val DIRECT_RESPONSE_OVERLAY_CLICK = "overlayClick"
    const val DIRECT_RESPONSE_NATIVE_OVERLAY_CLOSED = "Native_OverlayClosed"
    const val DIRECT_RESPONSE_ON_FANTASY_LOBBY_HMS_RECEIVED = "onFantasyLobbyHMSDataReceived"
    const val DOWNTIME = "DOWNTIME"

    /**
     * The webview reply keys in this group are in complexEventList, except
     * UNITY_WEBVIEW_ROYAL_ENTRY_RESPONSE, which is in originalEventList instead.
     */
    const val UNITY_WEBVIEW_RESPONSE = "UNITY_WEBVIEW_RESPONSE"
    const val UNITY_WEBVIEW_LOCATION_RESPONSE = "UNITY_WEBVIEW_LOCATION_RESPONSE"
    const val UNITY_WEBVIEW_CONTACT_RESPONSE = "UNITY_WEBVIEW_CONTACT_RESPONSE"
    const val UNITY_WEBVIEW_FULLSCREEN_CONTACT_RESPONSE = "UNITY_WEBVIEW_FULLSCREEN_CONTACT_RESPONSE"
    const val UNITY_WEBVIEW_ROYAL_ENTRY_RESPONSE = "UNITY_WEBVIEW_ROYAL_ENTRY_RESPONSE"
    const val UNITY_WEBVIEW_ROYAL_ENTRY_LAUNCH_RESPONSE = "UNITY_WEBVIEW_ROYAL_ENTRY_LAUNCH_RESPONSE"
    /**
     * The value "createTournamentInfoPanel" does not follow the naming pattern of its neighbours,
     * so a sender must use this exact text to match.
     */
    const val UNITY_WEBVIEW_TOURNAMENT_DETAILS_RESPONSE = "createTournamentInfoPanel"
    const val UNITY_WEBVIEW_UPDATE_RE_AVAILABILITY_RESPONSE = "UNITY_WEBVIEW_UPDATE_RE_AVAILABILITY_RESPONSE"
    const val UNITY_WEBVIEW_CRASH = "onWebviewCrash"
    /**
     * The create key is in originalEventList and its _INTERNAL variant is in complexEventList.
     */
    const val UNITY_CREATE_WEBVIEW = "UNITY_CREATE_WEBVIEW"
    const val UNITY_CREATE_WEBVIEW_INTERNAL = "UNITY_CREATE_WEBVIEW_INTERNAL"
    const val UNITY_DESTROY_MIN_MAX_WEBVIEW = "destroyOverlayIfExists"
    const val WEBVIEW_CREATE_FAILED = "webviewCreateFailed"
    const val UNITY_JS_CALLBACK_RESPONSE = "_onJsCallback"
    const val UNITY_ON_ADD_CASH_CLOSED = "onAddCashClosed"
    const val UNITY_GET_NAE_DATA = "getNAEData"

    /**
     * These six EDS keys, plus EDS_INITIATE_SOCKET further down, are all in originalEventList.
     */
    const val EDS_MESSAGE_TO_UNITY = "OnEdsMessage"
    const val EDS_START_PUSHING_TO_UNITY = "StartPushingEDSToUnity"
    const val EDS_SOCKET_RECONNECTED = "OnEDSSocketReconnected"
    /**
     * The value "sendMessage" has no EDS prefix, so any key of exactly that text matches this
     * entry.
     */
    const val EDS_SEND_MESSAGE = "sendMessage"
    const val EDS_SEND_REQUEST_FOR_ZONE = "sendEDSRequestForZone"
    const val EDS_MESSAGE_HANDLED = "onEdsMessageHandled"

    /**
     * The lobby load key and the three lobby socket keys are in originalEventList. The
     * LOBBY_LOADED_ keys further down are in complexEventList.
     */
    const val LOBBY_LOADED = "onLobbyLoaded"
    const val LOBBY_SOCKET_INITIALIZE = "initializeLobbySocket"
    const val LOBBY_SOCKET_DISCONNECT = "disconnectLobbySocket"
    const val LOBBY_SOCKET_SEND_MESSAGE = "sendLobbySocketMessage"

    const val UNITY_ROYAL_ENTRY_FROM_TICKETS = "UNITY_ROYAL_ENTRY_FROM_TICKETS"
    const val LOCATION_AUTO_FETCHED = "LOCATION_AUTO_FETCHED"

    /**
     * ASKED_PERMISSION and UNITY_ASKED_PERMISSION are both in complexEventList, and their values
     * differ, so they remain separate keys.
     */
    const val ASKED_PERMISSION = "askPermission"
    const val SHOW_DISC_MSG = "showDisconMessage"
    const val IS_WHATSAPP_INSTALLED = "isWhatsappInstalled"
    const val LAUNCH_WHATSAPP_CHATBOT = "launchWhatsappChatBot"
    const val LAUNCH_CHATBOT_WEBVIEW = "launchChatbotWebview"

    /**
     * All four cache keys in this group are in originalEventList.
     */
    const val LEGO_CACHE_URL_DATA = "urlData"
    const val CLEAN_LEGO_CACHE = "CLEAN_LEGO_CACHE"
    const val DELETE_ASSETS_OVER_TTL = "DELETE_ASSETS_OVER_TTL"
    const val ADD_ASSETS_TO_DOWNLOAD_QUEUE = "ADD_ASSETS_TO_DOWNLOAD_QUEUE"

    const val CHECK_PERMISSION_STORAGE = "check_Permission_Storage"
    const val UNITY_CHECK_PERMISSION_STORAGE = "check_Unity_Permission_Storage"
    /**
     * The login-details request is in syncCallList, while GET_LOGIN_DETAILS_STORAGE is in
     * complexEventList.
     */
    const val GET_LOGIN_DETAILS = "GetLoginDetailsFrmNative"
    const val GET_LOGIN_DETAILS_STORAGE = "GET_LOGIN_DETAILS_STORAGE"
    const val UNITY_CHECK_LOGIN_DATA = "getCheckinData"
    /**
     * The value "checkNativePermission" differs from CHECK_PERMISSION's "checkPermission", and
     * each has its own entry in originalEventList.
     */
    const val UNITY_CHECK_PERMISSION = "checkNativePermission"
    const val CHECK_PERMISSION_LOCATION = "CHECK_PERMISSION_LOCATION"
    const val UNITY_CHECK_PERMISSION_LOCATION = "UNITY_CHECK_PERMISSION_LOCATION"
    const val HANDLE_DL_PERMISSION = "HANDLE_DL_PERMISSION"
    const val UNITY_ASKED_PERMISSION = "unity_asked_permission"
    const val LOBBY_LOADED_CHECK_PERMISSION = "LOBBY_LOADED_CHECK_PERMISSION"
    const val LOBBY_LOADED_NETWORK_RESPONSE = "LOBBY_LOADED_NETWORK_RESPONSE"
    const val GEO_LOCATION_HAS_GPS_PERMISSION = "hasGPSPermission"
    /**
     * Shares the value "hasGPSTechError" with UNITY_HAS_GPS_TECH_ERROR, so every string comparison
     * treats the two constants as one key. Listing this one in originalEventList therefore also
     * matches the other.
     */
    const val GEO_LOCATION_HAS_TECH_ERROR = "hasGPSTechError"
    const val GEO_LOCATION_HAS_TECH_ERROR_LOCATION = "hasGPSTechError_location"
    const val UNITY_HAS_GPS_TECH_ERROR = "hasGPSTechError"
    /**
     * Public and mutable, it starts as an empty list and is the only var here. Nothing in this
     * object assigns it, so its contents come from whatever code replaces it.
     */
    var onBoardingEventList: List<String> = listOf()

    /**
     * Both geolocation keys here are in syncCallList, while the ISPREV key below is in
     * complexEventList.
     */
    const val GEO_LOCATION_IS_LOCATION_BLOCKED =  "GEO_LOCATION_IS_LOCATION_BLOCKED"
    const val GEO_LOCATION_GET_LOC_INFO = "getGeoLocationInfo"
    const val UNITY_PERMISSION_ISPREV_LOCATION_AVAIL =
        "UNITY_PERMISSION_ISPREV_LOCATION_AVAIL"

    const val  SHOW_APP_RATINGS_DIALOG = "showAppReviewDialog"
    /**
     * The dialog request above is in originalEventList, while this completion key is in none of
     * the lists.
     */
    const val SHOW_APP_RATINGS_DIALOG_DONE = "PLAYSTORE_RATING_DIALOG_POPUP_DONE"

    const val RAP_ADD_LOGS = "addLogs"
    const val RAP_CREATE_LOGGER = "createLogger"
    const val RAP_DESTROY_LOGGER = "destroyLogger"
    /**
     * IS_SOCKET_OPEN sits among the RAP keys but is in no list.
     */
    const val IS_SOCKET_OPEN = "isSocketOpen"
    const val RAP_NETWORK_RESPONSE = "RAP_NETWORK_RESPONSE"
    /**
     * Among the RAP keys, this availability query is the only one in syncCallList and
     * RAP_NETWORK_RESPONSE the only one in complexEventList. The rest are in originalEventList.
     */
    const val RAP_IS_LOGGER_AVAILABLE = "isLoggerAvailable"
    const val RAP_SEND_LOGS = "sendLogsToServer"
    const val RAP_SAVE_SCREENSHOT_FROM_UNITY = "sendScreenshotDataToServer"
    const val RAP_SHOW_TOAST = "onRAPSuccess"

    const val REDIRECT_TO_PS_APP = "redirectToPlayStoreApp"

    const val FCM_TOKEN =  "FCM_TOKEN"

    const val SEND_INFO_TO_SERVER = "sendInfoToServer"
    const val SEND_INFO_TO_SERVER_RESPONSE = "sendInfoToServer_response"
    /**
     * These three keys are in no list. Only RUNTIMEDATA_EVENT below is in originalEventList.
     */
    const val SEND_DEVICE_BOT_INFORMATION_TO_CLICK_STREAM = "SEND_DEVICE_BOT_INFORMATION_TO_CLICK_STREAM"
    const val VITAL_DATA = "VITAL_DATA"
    const val UNITY_SYNC_RUNTIME_DATA = "SyncRunTimeData"
    const val RUNTIMEDATA_EVENT = "RUNTIMEDATA_EVENT"

    /**
     * The update request keys are in originalEventList. The _network, _storage and _download
     * variants are in complexEventList.
     */
    const val CHECK_FOR_UPDATE = "checkForUpdate"
    const val CHECK_FOR_UPDATE_NETWORK = "checkForUpdate_network"
    const val DOWNLOAD_UPDATE = "downloadUpdate"
    const val DOWNLOAD_UPDATE_STORAGE = "downloadUpdate_storage"
    const val DOWNLOAD_UPDATE_DOWNLOAD = "downloadUpdate_download"
    const val INIT_DOWNLOAD = "initAppDownload"
    const val CHECK_PERMISSION = "checkPermission"

    /**
     * The value is "switchToLudo", and matching goes by this value, not the constant name.
     * SWITCH_TO_LUDO_UNITY_UNLOADED below is a separate key.
     */
    const val SWITCH_TO_WOWZY = "switchToLudo"
    const val SWITCH_TO_RN_CALLBACK = "switchToRN"
    const val SEND_PLAY_STORE_UPDATE_ERROR = "sendPlayStoreUpdateError"
    const val SWITCH_TO_REVERIE = "switchToReverieApp"
    /**
     * This _UNITY_UNLOADED variant is in complexEventList, whereas the poker and ludo variants are
     * in originalEventList.
     */
    const val SWITCH_TO_REVERIE_UNITY_UNLOADED = "SWITCH_TO_REVERIE_UNITY_UNLOADED"
    const val HANDLE_DEEPLINK = "handleDeeplink"
    const val CHECK_GOOGLE_PLAY_APP_UPDATE = "checkGooglePlayAppUpdate"
    const val UPDATE_GAME_STATE = "UPDATE_GAME_STATE"
    const val GET_LAUNCH_DATA = "GET_LAUNCH_DATA"
    /**
     * Matched by the exact value "GO_BACK_TO_LOOBBY", which differs from the constant name.
     */
    const val GO_BACK_TO_LOBBY = "GO_BACK_TO_LOOBBY"
    const val LAUNCH_SNL_GAME = "LAUNCH_SNL_GAME"

    /**
     * All five analytics firing keys are in originalEventList.
     */
    const val FIRE_FIREBASE_EVENTS = "FIRE_FIREBASE_EVENTS"
    const val FIRE_APPSFLYER_EVENTS = "FIRE_APPSFLYER_EVENTS"
    const val FIRE_FIREBASE_LOG = "FIRE_FIREBASE_LOG"
    const val FIRE_PERFORMANCE_START = "FIRE_PERFORMANCE_START"
    const val FIRE_PERFORMANCE_STOP = "FIRE_PERFORMANCE_STOP"

    const val IS_VALID_LOCATION = "IS_VALID_LOCATION"

    /**
     * The four location state checks are in syncCallList, while LOC_FROM_SERVER is in none of the
     * lists.
     */
    const val LOC_CHECKGPSENABLED = "isgpsenabled"
    const val LOC_IS_MOCK_LOCATION_ENABLED = "IS_MOCK_LOCATION_ENABLED"
    const val LOC_IS_PREVIOUS_LOCATION_AVAILABLE = "IS_PREVIOUS_LOCATION_AVAILABLE"
    const val LOC_IS_LAT_LONG_STATE_IN_PROGRESS = "IS_LAT_LONG_STATE_IN_PROGRESS"
    const val LOC_FROM_SERVER = "LOCATION_FROM_SERVER"
    const val UNITY_UPDATE_DOWNLOAD_PROGRESS_STATE = "updateDownloadProgressStateThroughIPC"

    /**
     * Every ACR key in this group, JUSPAY included, is in complexEventList.
     */
    const val ACR_INITIATE_PAYMENT_RESPONSE = "ACR_INITIATE_PAYMENT_RESPONSE"
    const val ACR_START_FETCH_UPI_APP_RESPONSE = "ACR_START_FETCH_UPI_APP_RESPONSE"
    const val ACR_CANCEL_PAYMENT_RESPONSE = "ACR_CANCEL_PAYMENT_RESPONSE"
    const val ACR_INIT_SDK_RESPONSE = "ACR_INIT_SDK_RESPONSE"
    const val ACR_RETURN_UPI_APPS_RESPONSE = "ACR_RETURN_UPI_APPS_RESPONSE"
    const val ACR_INITIATE_JUSPAY_PAYMENT = "ACR_INITIATE_JUSPAY_PAYMENT"

    const val FINGERPRINT_RESPONSE = "FINGERPRINT_RESPONSE"

    /**
     * Neither this key nor the CANGOBACK key belongs to any list.
     */
    const val ADD_CASH_ACTIVITY_GPS_RESPONSE = "gpssettings_response"
    const val WEBVIEW_CANGOBACK_SYNC = "CANGOBACK"

    const val LAUNCH_OVERLAY = "LaunchOverlay"

    const val SWITCH_TO_POKER_UNITY_UNLOADED = "SWITCH_TO_POKER_UNITY_UNLOADED"
    const val SWITCH_TO_POKER  = "switchToPoker"

    const val UNITY_OPEN_WEB_BROWSER = "openWebBrowser"
    const val REDESIGN_LOBBY_CONFIG= "lobbyConfig"
    const val FIRE_UPGRADE_DIALOG_SHOWN_EVENT = "fireUpgradeDialogShownEvent"
    const val UNITY_UPDATE_UPGRADE_DIALOG_STATE = "updateUpgradeDialogState"
    const val UNITY_FIRE_UPGRADE_REMIND_ME_LATER_CLICKED_EVENT = "fireUpgradeRemindMeLaterClickedEvent"
    const val RELAUNCH_APP_WITH_ORIENTATION =  "relaunchApp"

    const val UNITY_FULLSCREEN_CHECK_PERMISSION = "UNITY_FULLSCREEN_CHECK_PERMISSION"

    const val EDS_INITIATE_SOCKET = "initiateEDSSocket"

    const val SWITCH_TO_LUDO_UNITY_UNLOADED = "SWITCH_TO_LUDO_UNITY_UNLOADED"

    /**
     * The check, open-settings and fetch requests are in originalEventList. The _INTERNAL and
     * PERM_STATUS variants are in complexEventList, and OPEN_USAGE_ACCESS_SETTINGS_PAGE_ON_RESULT
     * is in none.
     */
    const val CHECK_USAGE_ACCESS_PERM_STATUS = "CHECK_USAGE_ACCESS_PERM_STATUS"
    const val CHECK_USAGE_ACCESS_PERM_STATUS_INTERNAL = "CHECK_USAGE_ACCESS_PERM_STATUS_INTERNAL"
    const val FETCH_APP_USAGE_DATA_PERM_STATUS = "FETCH_APP_USAGE_DATA_PERM_STATUS"
    const val OPEN_USAGE_ACCESS_SETTINGS_PAGE = "OPEN_USAGE_ACCESS_SETTINGS_PAGE"
    const val OPEN_USAGE_ACCESS_SETTINGS_PAGE_ON_RESULT = "OPEN_USAGE_ACCESS_SETTINGS_PAGE_ON_RESULT"
    const val FETCH_APP_USAGE_DATA = "FETCH_APP_USAGE_DATA"

    /**
     * These keys are private, so only code inside this object can read them. The first one's value
     * begins with RESPONSE_, not METADATA_.
     */
    private const val METADATA_INIT_ATTRIBUTION           = "RESPONSE_INIT_ATTRIBUTION"
    private const val METADATA_CHECK_LOCATION_PERMISSION  = "METADATA_CHECK_LOCATION_PERMISSION"
    private const val METADATA_CHECK_CONTACT_PERMISSION   = "METADATA_CHECK_CONTACT_PERMISSION"
    private const val METADATA_CHECK_LOGIN                = "checkLogin"
    private const val METADATA_ZK_CONFIG                  = "getZKConfig"
    private const val METADATA_UPGRADE_DATA               = "getUpgradeData"
    private const val METADATA_UPGRADE_PERMISSION_RESPONSE = "METADATA_UPGRADE_PERMISSION_RESPONSE"

    /**
     * In syncCallList only.
     */
    const val GET_DEVICE_INFO = "getDeviceInfo"

    const val GET_PIP_APPLICABILITY = "getPIPApplicability"
    const val NAE_EVENT_UNITY = "sendNAEEventForAppSwitch"

    /**
     * This logout key, the poker asset download key and the demo tutorial key are in no list.
     */
    const val PERFORM_UNITY_LOGOUT = "performLogout"

    const val DOWNLOAD_POKER_ASSETS = "downloadPokerAssets"

    const val NAVIGATION_LAUNCH_DEMO_TUTORIAL = "launchDemoTutorial"
    /**
     * All seven GT socket keys are in originalEventList.
     */
    const val GT_SEND_MPLAYER_ID = "sendIbdtPnRequiredInfo"
    const val GT_SOCKET_CHANGE_TOURNAMENT_ID = "changeTournamentId"
    const val GT_SOCKET_SEND_MESSAGE = "sendMessageToGameTableSocket"
    const val GT_SOCKET_INITIALIZE = "connectGameTableSocket"
    const val GT_SOCKET_DISCONNECT = "disconnectGameTableSocket"
    const val GT_SOCKET_START_HEART_BEAT = "startHeartBeatGT"
    const val GT_SOCKET_STOP_HEART_BEAT = "stopHeartBeatGT"

    /**
     * A read-only list, so a contains check scans it linearly. It shares ANALYTICS_COMPLEX_EVENT
     * with complexEventList, and GET_NATIVE_GAME_IDENTIFIER and GET_PIP_APPLICABILITY with
     * syncCallList, so those keys match two lists at once.
     */
    val originalEventList: List<String> = listOf(
        RAP_CREATE_LOGGER, RAP_DESTROY_LOGGER, RAP_ADD_LOGS, RAP_SHOW_TOAST, RAP_SEND_LOGS,
        RAP_SAVE_SCREENSHOT_FROM_UNITY, GET_NATIVE_CONFIG_ADD_CASH_NEW_URL, GET_NATIVE_CONFIG_ACR_GAME_TABLE_URL,
        UNITY_CHECK_PERMISSION, NAVIGATION_CALL_ACTION,
        NAVIGATION_EMAIL_ACTION, NAVIGATION_EMAIL_VALIDATION_ACTION, NAVIGATION_QUIT_ON_BACK_PRESS, NAVIGATION_DO_LOGOUT,
        NAVIGATION_LAUNCH_CURATED_JOURNEY, SESSION_GET_MIN_WITHDRAWAL_AMT, SESSION_GET_USER_SESSION_VAR_JSON,
        SESSION_IS_GREEN_PROFILE_DOT_ENABLED, SESSION_SET_USER_SESSION_VAR, GEO_LOCATION_HAS_TECH_ERROR, EDS_MESSAGE_TO_UNITY,
        EDS_SOCKET_RECONNECTED, EDS_START_PUSHING_TO_UNITY, EDS_SEND_MESSAGE, EDS_SEND_REQUEST_FOR_ZONE,
        EDS_MESSAGE_HANDLED, EDS_INITIATE_SOCKET, LOBBY_SOCKET_INITIALIZE, LOBBY_SOCKET_DISCONNECT, LOBBY_SOCKET_SEND_MESSAGE,
        GT_SOCKET_INITIALIZE, GT_SEND_MPLAYER_ID, GT_SOCKET_DISCONNECT, GT_SOCKET_SEND_MESSAGE,
        GT_SOCKET_START_HEART_BEAT, GT_SOCKET_STOP_HEART_BEAT, GT_SOCKET_CHANGE_TOURNAMENT_ID,
        UNITY_CREATE_WEBVIEW, LOBBY_LOADED, POST_DATA_ASYNC, GET_DATA_ASYNC, GET_FUSION_DATA,
        SEND_INFO_TO_SERVER, UNITY_WEBVIEW_ROYAL_ENTRY_RESPONSE, UNITY_DESTROY_MIN_MAX_WEBVIEW, CHECK_PERMISSION,
        UNITY_JS_CALLBACK_RESPONSE, RUNTIMEDATA_EVENT, ANALYTICS_COMPLEX_EVENT, SWITCH_TO_REVERIE, HANDLE_DEEPLINK,
        NAVIGATION_START_LOADING, NAVIGATION_STOP_LOADING, ANALYTICS_UNITY_PERMISSION_AVAILABLE,
        UPDATE_GAME_STATE, GET_LAUNCH_DATA, GO_BACK_TO_LOBBY, LAUNCH_SNL_GAME,
        GET_NATIVE_GAME_IDENTIFIER, GET_PIP_APPLICABILITY, NAE_EVENT_UNITY, SHOW_DISC_MSG, IS_WHATSAPP_INSTALLED,
        LAUNCH_CHATBOT_WEBVIEW, LAUNCH_WHATSAPP_CHATBOT, FCM_TOKEN, CHECK_FOR_UPDATE, DOWNLOAD_UPDATE, INIT_DOWNLOAD,
        SEND_PLAY_STORE_UPDATE_ERROR, CHECK_GOOGLE_PLAY_APP_UPDATE, UNITY_UPDATE_DOWNLOAD_PROGRESS_STATE, UNITY_OPEN_WEB_BROWSER,
        FIRE_UPGRADE_DIALOG_SHOWN_EVENT, UNITY_UPDATE_UPGRADE_DIALOG_STATE, UNITY_FIRE_UPGRADE_REMIND_ME_LATER_CLICKED_EVENT,
        UNITY_FIRE_UPGRADE_REMIND_ME_LATER_CLICKED_EVENT, SWITCH_TO_POKER, SWITCH_TO_WOWZY, SWITCH_TO_LUDO_UNITY_UNLOADED,
        ADD_ASSETS_TO_DOWNLOAD_QUEUE, CLEAN_LEGO_CACHE, LEGO_CACHE_URL_DATA, DELETE_ASSETS_OVER_TTL,
        SWITCH_TO_POKER_UNITY_UNLOADED, SHOW_APP_RATINGS_DIALOG, REDIRECT_TO_PS_APP, FIRE_FIREBASE_EVENTS, FIRE_APPSFLYER_EVENTS,
        FIRE_FIREBASE_LOG, FIRE_PERFORMANCE_START, FIRE_PERFORMANCE_STOP, REDESIGN_LOBBY_CONFIG, RELAUNCH_APP_WITH_ORIENTATION,
        CHECK_USAGE_ACCESS_PERM_STATUS, OPEN_USAGE_ACCESS_SETTINGS_PAGE, FETCH_APP_USAGE_DATA
    )

    // Events that Unity calls synchronously and expects an immediate return value for
    val syncCallList: List<String> = listOf(
        GEO_LOCATION_IS_LOCATION_BLOCKED, GET_NATIVE_CONFIG, GET_LOGIN_DETAILS, GET_DEVICE_INFO,
        DEVICE_IS_CONNECTED, DEVICE_INFO_IS_DEBUG, GEO_LOCATION_GET_LOC_INFO, GEO_LOCATION_HAS_GPS_PERMISSION,
        IS_VALID_LOCATION,
        LOC_CHECKGPSENABLED  , LOC_IS_MOCK_LOCATION_ENABLED , LOC_IS_PREVIOUS_LOCATION_AVAILABLE , LOC_IS_LAT_LONG_STATE_IN_PROGRESS,
        GET_NATIVE_GAME_IDENTIFIER, GET_PIP_APPLICABILITY, RAP_IS_LOGGER_AVAILABLE, GET_NATIVE_CONFIG_LOBBY_SOCKET_URL,
        GET_NATIVE_CONFIG_SESSION_ID
    )

    /**
     * Holds reply and follow-up keys, such as the _response, _network, _storage and _INTERNAL
     * variants and the ACR, webview and permission replies. ANALYTICS_COMPLEX_EVENT is its only
     * key that is also in originalEventList, and it shares none with syncCallList.
     */
    val complexEventList: List<String> = listOf(
        GET_LOGIN_DETAILS_STORAGE, UNITY_CHECK_PERMISSION_STORAGE, UNITY_ASKED_PERMISSION,
        UNITY_PERMISSION_ISPREV_LOCATION_AVAIL, UNITY_CHECK_PERMISSION_LOCATION, NAVIGATION_LAUNCH_CURATED_JOURNEY_STORAGE,
        GEO_LOCATION_HAS_TECH_ERROR_LOCATION, UNITY_WEBVIEW_RESPONSE,
        UNITY_WEBVIEW_LOCATION_RESPONSE, ACR_START_FETCH_UPI_APP_RESPONSE, ACR_INIT_SDK_RESPONSE,
        ACR_CANCEL_PAYMENT_RESPONSE, ACR_INITIATE_PAYMENT_RESPONSE, ACR_RETURN_UPI_APPS_RESPONSE,
        ACR_INITIATE_JUSPAY_PAYMENT, UNITY_WEBVIEW_CONTACT_RESPONSE, POST_DATA_ASYNC_RESPONSE,
        GET_DATA_ASYNC_RESPONSE, GET_FUSION_DATA_RESPONSE,
        SEND_INFO_TO_SERVER_RESPONSE, CHECK_PERMISSION_STORAGE,
        CHECK_PERMISSION_LOCATION, ASKED_PERMISSION, LOBBY_LOADED_CHECK_PERMISSION,
        LOBBY_LOADED_NETWORK_RESPONSE, HANDLE_DL_PERMISSION,
        UNITY_FULLSCREEN_CHECK_PERMISSION, UNITY_WEBVIEW_FULLSCREEN_CONTACT_RESPONSE,
        UNITY_WEBVIEW_ROYAL_ENTRY_LAUNCH_RESPONSE, UNITY_WEBVIEW_TOURNAMENT_DETAILS_RESPONSE, UNITY_WEBVIEW_UPDATE_RE_AVAILABILITY_RESPONSE,
        ANALYTICS_COMPLEX_EVENT, NAVIGATION_DO_LOGOUT_NETWORK,
        SWITCH_TO_REVERIE_UNITY_UNLOADED, RAP_NETWORK_RESPONSE, DOWNTIME, CHECK_FOR_UPDATE_NETWORK,
        DOWNLOAD_UPDATE_STORAGE, DOWNLOAD_UPDATE_DOWNLOAD, LOCATION_AUTO_FETCHED,
        FINGERPRINT_RESPONSE, CHECK_USAGE_ACCESS_PERM_STATUS_INTERNAL, FETCH_APP_USAGE_DATA_PERM_STATUS,
        UNITY_CREATE_WEBVIEW_INTERNAL
    )
}
