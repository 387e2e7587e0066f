/*
 * Collects the fixed strings and numbers the app shares between its parts, grouped into nested
 * objects by area: keys for stored preferences and passed data, field names read from
 * configuration, analytics event names, webview message ids, package names, file and folder names,
 * and user-visible defaults. Every value except the one enum is a const val, so nothing here holds
 * state, runs code or needs calls in any order. The same text often appears in more than one
 * object, and code that meets at run time matches these values by exact, case-sensitive text.
 * Callers read a value directly, for example Constants.Common.SUCCESS.
 */
package com.bralanor.coregame.common.utility

/**
 * Const values are copied into each caller when it is compiled, so a module built against an older
 * copy keeps the old text until it is rebuilt. Editing a string here changes what every caller
 * writes or looks up. Keys already saved on a device under the old text are not carried over by
 * anything in this file.
 */
object Constants {

    const val IS_LUDO_LAUNCH = "isLudoLaunch"
    /**
     * Same text as SPConstants.USERNAME_KEY and RunTimeVars.SHARED_PREF_USER_NAME, so if any of
     * them are used on the same store they read and write one shared entry.
     */
    const val UNAME = "username"

    /**
     * Both base addresses end in "/". Appending a relative path such as "bundle.zip" therefore
     * gives base + "bundle.zip" with one separator, while a path that itself starts with "/" would
     * produce a double slash.
     */
    object MECOtaDownload {
        const val PROD_BASE_OTA_URL = "https://ota.fantasy.example/"
        const val STAGE_BASE_OTA_URL = "https://ota-stage.fantasy.example/"
    }

    object CasinoPackageNames {
        /**
         * Only a production package name is kept here. PackageName below holds the ".stage"
         * variants for the other apps.
         */
        const val CASINO_PACKAGE_PRODUCTION = "com.bralanor.casino"
    }

    object LudoConstants {
        /**
         * Here, as in many objects below, the value repeats the identifier. Only the quoted text
         * crosses component boundaries, so renaming the identifier alone changes no behaviour, but
         * editing the string breaks any sender or receiver that still uses the old text.
         */
        const val LUDO_EXIT_CODE = "LUDO_EXIT_CODE"
        const val LUDO_DOWNLOAD_PROGRESS_RESPONSE = "LUDO_DOWNLOAD_PROGRESS_RESPONSE"
        /**
         * AttributionConstants stores the same number as the String "6003" and again as the Int
         * LUDO_CHANNEL_ID_NUMBER. 6003.toString() equals "6003", so all three stay interchangeable
         * only if they are changed together.
         */
        const val LUDO_CHANNEL_ID = 6003
        const val LUDO_GT_EVENT = "LUDO_GT_EVENT"
        /**
         * Both deep-link paths start with "/" and have no trailing slash. Under String equality,
         * "/rc/addcash/" or "/RC/addcash" would not match LUDO_RC_ADD_CASH_DL.
         */
        const val LUDO_RC_ADD_CASH_DL = "/rc/addcash"
        const val LUDO_RC_LOBBY_DL = "/rc/lobby"
    }


    /**
     * Mixes key names with plain folder names. RC_CACHE_FOLDER_MAP holds the same text as
     * SPConstants.RC_CACHE_FOLDER_MAP.
     */
    object UserSessionVarKeys {
        const val RC_CACHE_FOLDER_MAP = "RC_CACHE_FOLDER_MAP"
        const val IS_KYC_SUCCESS = "IS_KYC_SUCCESS"
        const val IS_PAN_SUCCESS = "IS_PAN_SUCCESS"
        /**
         * These two folder names contain no separators, so File(dir,
         * DEFAULT_RC_ASSET_DOWNLOAD_PATH) names a direct child of dir.
         */
        const val DEFAULT_RC_ASSET_DOWNLOAD_PATH = "RcAssetDownloads"
        const val DEFAULT_MEC_ASSET_DOWNLOAD_PATH = "MecAssetDownloads"
        /**
         * Upper-case and camelCase values sit side by side in this object. Each must be matched
         * exactly as written, since "isAddCashSuccess" and "IS_ADD_CASH_SUCCESS" are different
         * keys.
         */
        const val IS_ADD_CASH_SUCCESS = "isAddCashSuccess"
        const val IS_ADDRESS_FORM_FILLED_SUCCESS = "isAddressFormFilledSuccess"
        const val UPDATE_LOBBY_BALANCE = "UPDATE_LOBBY_BALANCE"
    }

    object ABConfig {
        /**
         * One JSON document, joined from string literals at compile time into a single constant.
         * It holds a "testimonial" array of three objects, each with header, title, imageUrl and
         * content, followed by flat boolean, string and number fields. The "\n" breaks and indents
         * mean nothing to a JSON parser. An edit must keep inner quotes escaped as \" and commas
         * between entries, and must add no comma after the last element or field, which strict
         * parsers such as org.json reject. Any reader matches key spellings, including
         * isPaymentLogoVisibile and the snake_case *_ab_path keys, character for character.
         */
        const val RC_DEFAULT_AB_ZK_CONFIG = "{\n" +
            "  \"testimonial\": [\n" +
            "    {\n" +
            "      \"header\": \"Player One\",\n" +
            "      \"title\": \"Andhra Pradesh\",\n" +
            "      \"imageUrl\": \"https://images.example/testimonial1.jpg\",\n" +
            "      \"content\": \"I have won ₹25,000 in Depositor's Delight Tournament. Fabulous bonus offers! They always have something for everyone.\"\n" +
            "    },\n" +
            "    {\n" +
            "      \"header\": \"Player Two\",\n" +
            "      \"title\": \"Maharashtra\",\n" +
            "      \"imageUrl\": \"https://images.example/testimonial2.jpg\",\n" +
            "      \"content\": \"I won ₹60,000 in last week. The best part is, you always find a table with 6 players & the gaming experience is exciting.\"\n" +
            "    },\n" +
            "    {\n" +
            "      \"header\": \"Player Three\",\n" +
            "      \"title\": \"Tamilnadu\",\n" +
            "      \"imageUrl\": \"https://images.example/testimonial3.jpg\",\n" +
            "      \"content\": \"Anytime I login, I find thousands of players online so I can start playing any game option immediately.\"\n" +
            "    }\n" +
            "  ],\n" +
            "  \"registrationMode\": \"REGISTER\",\n" +
            "  \"isMobileFieldVisible\": true,\n" +
            "  \"isBREVisible\": true,\n" +
            "  \"isPaymentLogoVisibile\": true,\n" +
            "  \"bonusText1\": \"\",\n" +
            "  \"bonusText2\": \"Cash Bonus inside*\",\n" +
            "  \"bonusAmount\": 0,\n" +
            "  \"mobile_mandatory_ab_path\": \"TEST_PATH_2\",\n" +
            "  \"animation_validation_ab_path\": \"CONTROL_PATH\",\n" +
            "  \"paj2_baf_ab_path\": \"CONTROL_PATH\",\n" +
            "  \"paj2_registration_fields_order\": \"CONTROL_PATH\"\n" +
            "}"
    }

    /**
     * Values here do not always echo their identifiers: UNITY_ASSET_DOWNLOADED_DIRECT_CALLBACK is
     * "abDownloaded" and DFM_UNITY_ASSET_DOWNLOAD_STATUS is "isAssetBundleDownloadedAtNative".
     * When tracing a key through logs or stored data, search by the value, not the name.
     */
    object DynamicAsset {
        const val DYNAMIC_ASSET_DOWNLOAD_COUNT = "DYNAMIC_ASSET_DOWNLOAD_COUNT"
        const val DYNAMIC_ASSET_STATUS = "DYNAMIC_ASSET_STATUS"
        /**
         * A relative path with a forward slash and no leading slash, so File(base,
         * UNITY_ASSET_RELATIVE_PATH) resolves two levels below base, at base/UnityAssets/Android.
         */
        const val UNITY_ASSET_RELATIVE_PATH = "UnityAssets/Android"
        /**
         * A bare folder name. Like the path above, it is meant to be resolved against some parent
         * directory.
         */
        const val MEC_FONT_ASSET_RELATIVE_PATH = "fonts"
        const val UNITY_PAD_ASSET_NAME = "unityAssetPack"
        const val UNITY_ASSET_DOWNLOADED_DIRECT_CALLBACK = "abDownloaded"
        const val DYNAMIC_ASSET_DOWNLOAD_STATUS = "DYNAMIC_ASSET_DOWNLOAD_STATUS"
        const val DFM_RN_DOWNLOAD = "DFM_RN_DOWNLOAD"
        const val DFM_UNITY_ASSET_DOWNLOAD_STATUS = "isAssetBundleDownloadedAtNative"
    }

    object AssetDelivery {
        /**
         * Two asset names sit next to DynamicAsset.UNITY_PAD_ASSET_NAME. Each is a separate name,
         * and none is derived from the others.
         */
        const val ENABLED_UNITY_PAD_DOWNLOAD = "enabledUnityAssetDownload"
        const val MEC_DYNAMIC_ASSET_NAME = "dynamicRNAssetPack"
    }

    /**
     * Two naming styles meet here. Upper-case trace names (SPLASH_LOAD, LOBBY_LOAD and others) sit
     * beside lower snake_case markers. Every *_started marker has an *_ended partner with the same
     * prefix, for example lobby_load_started with lobby_load_ended, and TRACE_START pairs with
     * TRACE_END.
     */
    object PerformanceConstants {
        const val DL_CREATE_TO_DESTROY = "dlCreateToDestroy"
        const val RN_CREATE_TO_DISPLAY = "rnCreateToDisplay"
        const val RN_CREATE_TO_RESUME = "rnCreateToResume"
        const val UNITY_LOAD_STARTED = "unity_load_started"
        const val UNITY_LOAD_ENDED = "unity_load_ended"
        const val TRACE_START = "TRACE_START"
        const val TRACE_END = "TRACE_END"
        /**
         * The three switch events differ only in their prefix (RC_, MEC_, POKER_) before
         * "_SWITCH".
         */
        const val SWITCH_TO_RC_PERFORMANCE_EVENT = "RC_SWITCH"
        const val SWITCH_TO_MEC_PERFORMANCE_EVENT = "MEC_SWITCH"
        const val SWITCH_TO_POKER_PERFORMANCE_EVENT = "POKER_SWITCH"
        const val SPLASH_LOAD_PERFORMANCE_EVENT = "SPLASH_LOAD"
        const val LOGIN_LOAD_PERFORMANCE_EVENT = "LOGIN_LOAD"
        const val LOBBY_LOAD_PERFORMANCE_EVENT = "LOBBY_LOAD"
        const val UNITY_ACTIVITY_LOAD_PERFORMANCE_EVENT = "UNITY_ACTIVITY_LOAD"
        const val LOGIN_REG_LOAD_PERFORMANCE_EVENT = "LOGIN_REG_LOAD"
        const val EDS_INITIALIZATION_PERFORMANCE_EVENT = "EDS_INITIALIZATION"
        const val NAE_INITIALIZATION_PERFORMANCE_EVENT = "NAE_INITIALIZATION"
        const val WEBSOCKET_LOAD_PERFORMANCE_EVENT = "WEBSOCKET_LOAD"
        /**
         * Both websocket markers follow the pattern of the other started/ended pairs even though
         * their identifiers end in _EVENT.
         */
        const val WEBSOCKET_STARTED_EVENT = "websocket_load_started"
        const val WEBSOCKET_LOADED_EVENT = "websocket_load_ended"
        const val SPLASH_STARTED = "splash_started"
        const val SPLASH_ENDED = "splash_ended"
        const val LOGIN_LOAD_STARTED = "login_load_started"
        const val LOGIN_LOAD_ENDED = "login_load_ended"
        const val SPLASH_LOAD_STARTED = "splash_load_started"
        const val SPLASH_LOAD_ENDED = "splash_load_ended"
        const val LOBBY_LOAD_STARTED = "lobby_load_started"
        const val LOBBY_LOAD_ENDED = "lobby_load_ended"
    }

    /**
     * Mixes key names, user-visible text and fixed values used with those keys.
     */
    object Unity{
        const val UNITY_DATA_MODEL_KEY = "UNITY_DATA_MODEL_KEY"
        const val KEY_UNITY_BUNDLE = "KEY_UNITY_BUNDLE"
        const val LOBBY_START_TIME_META = "lobbyStartTimeMeta"
        const val LOBBY_START_TIME = "lobbyStartTime"
        /**
         * The key "initiationPoint" is followed by three lower-case values that may be stored
         * under it: "mec", "wowzy" and "rc_splash".
         */
        const val LOBBY_START_TIME_INITIATION = "initiationPoint"
        const val LOBBY_START_TIME_INITIATION_MEC = "mec"
        const val LOBBY_START_TIME_INITIATION_WOWZY = "wowzy"
        const val LOBBY_START_TIME_INITIATION_SPLASH = "rc_splash"
        const val GAME_TYPE_POKER = "GAME_TYPE_POKER"
        const val GAME_TYPE_LUDO = "GAME_TYPE_LUDO"
        const val GAME_TYPE_REVERIE = "GAME_TYPE_REVERIE"
        const val IS_ADD_CASH_TO_BE_SHOWN = "is_add_cash_to_be_shown"
        /**
         * User-visible text, shown exactly as written, including the space before the three dots.
         */
        const val LOADING_MESSAGE = "Loading ..."
        const val WEBVIEW_FLAG = "webviewFlag"
        const val FORCE_CRASH_STATUS = "forceCrash"
        const val HAS_GPS_PERMISSION = "hasGPSPermission"
        /**
         * Similar identifiers hold different text: "isVisitorLocationDialogShown" and
         * "IS_VISITOR_LOCATION_DIALOG_SHOWN". A value written under one cannot be read back under
         * the other.
         */
        const val IS_VISITOR_LOCATION_DIALOG_SHOWN_KEY = "isVisitorLocationDialogShown"
        const val IS_VISITOR_LOCATION_DIALOG_SHOWN = "IS_VISITOR_LOCATION_DIALOG_SHOWN"
        /**
         * Same text as RunTimeVars.IS_SWITCH_IN_PROGRESS, so both name one key wherever they share
         * a store.
         */
        const val IS_SWITCH_IN_PROGRESS_KEY = "isSwitchInProgress"
        const val IS_UNITY_IN_BACKGROUND = "IS_UNITY_IN_BACKGROUND"
        const val CHECK_IN_DATA = "checkInData"
        const val ADD_CASH_URL = "add_cash_url"
        const val IS_UNITY_ACTIVE_KEY = "isUnityActivityActiveMain"
        const val IS_ADD_FROM_EDS_PROCESSED = "isAddCashFromEDSProcessed"
    }

    object FingerPrint {
        const val FINGERPRINT_RESPONSE: String = "FINGERPRINT_RESPONSE"
        /**
         * Equal to Common.UNITY_TYPE. Common.RN_TYPE is the matching "rn_native_callback" value.
         */
        const val TYPE: String = "unity_native_callback"
    }

    /**
     * The message names mix leading case, as in "OnGTHeartBeatFailed" beside "heartBeatFailed".
     * Because names are matched by exact text, "OnSocketOpen" and "onSocketOpen" count as
     * different messages.
     */
    object SocketConstants {
        const val ON_HEART_BEAT_GT_FAILED = "OnGTHeartBeatFailed"
        const val ON_HEART_BEAT_FAILED = "heartBeatFailed"
        const val ON_SERVER_MESSAGE_RECEIVED_FROM_NATIVE = "onServerMessageReceivedFromNative"
        const val ON_GAME_TABLE_MESSAGE_RECEIVED = "onServerMessageReceivedFromNativeGT"
        const val ON_LOBBY_SOCKET_CONNECTED = "OnLobbySocketConnected"
        const val ON_GAME_TABLE_SOCKET_CONNECTED = "OnSocketOpen"
        const val ON_GAME_TABLE_SOCKET_DISCONNECTED = "OnSocketDisconnected"
    }

    object PokerConstants {
        /**
         * Int ids. POKER_CHANNEL_ID_FROM_MEC is 2,000,000 + 4003 and POKER_CHANNEL_ID_FROM_RC is
         * 3,000,000 + 4003, so each differs from POKER_CHANNEL_ID by a whole number of millions.
         * AttributionConstants.POKER_CHANNEL_ID holds "4003" as a String.
         */
        const val POKER_CHANNEL_ID = 4003
        const val POKER_CHANNEL_ID_FROM_MEC = 2004003
        const val POKER_CHANNEL_ID_FROM_RC = 3004003
        /**
         * Upper-case values that equal their identifiers. Renaming a string here changes the
         * message every sender and receiver must use.
         */
        const val VENDOR_PAYLOAD = "VENDOR_PAYLOAD"
        const val POKER_APP_CLOSED = "POKER_APP_CLOSED"
        const val POKER_APP_CRASHED = "POKER_APP_CRASHED"
        const val VENDOR_CRASH_ALERT = "VENDOR_CRASH_ALERT"
        const val POKER_AUTH_ERROR = "POKER_AUTH_ERROR"
        const val POKER_WEBVIEW_REQUEST = "POKER_WEBVIEW_REQUEST"
        const val LAUNCH_VENDOR_JOURNEYS = "LAUNCH_VENDOR_JOURNEYS"
        const val LAUNCH_VENDOR_WEBVIEW_JOURNEYS = "LAUNCH_VENDOR_WEBVIEW_JOURNEYS"
        const val POKER_BI_EVENT = "POKER_BI_EVENT"
        const val RESUME_MEC_LOBBY = "RESUME_MEC_LOBBY"
        const val ANDROID_OS_INCOMPATIBLE = "ANDROID_OS_INCOMPATIBLE"
    }

    object NotificationConstants {
        const val EVENT_TYPE = "EVENT_TYPE"
        /**
         * Lower-case names for move timer types. AttributionConstants keeps GRACE_MOVE "gracemove"
         * and PLR_MOVE "plrmove", which are different strings, so the two sets cannot be swapped
         * for each other.
         */
        const val GRACE_MOVE_NAME = "extra_time"
        const val PLR_MOVE_NAME = "main_time"
        const val AUTO_PLAY_NAME = "autoplay"
        const val UNKONWN_MOVE_TIME_NAME = "unknown_move_timer_type"
        /**
         * The pn_* keys share one prefix. PN_NOTI_ID breaks the pattern with "notification_id",
         * and Common.NOTIFICATION_ID is "NOTIFICATION_ID", which differs from it in both case and
         * separator.
         */
        const val PN_CAMPAIGN_INFO = "pn_campaign_info"
        const val PN_PRODUCT_TYPE = "pn_product_type"
        const val PN_MOVE_TIME = "pn_move_time"
        const val PN_TIMER_TYPE = "pn_timer_type"
        const val PN_GAMEID = "pn_gameId"
        const val PN_MOVE_NUMBER = "pn_move_no"
        const val PN_NOTI_ID = "notification_id"
        const val PN_LANDING_URL = "pn_landing_url"
        const val PN_NOTI_CHANNEL = "pn_notification_channel"
        const val PN_CATEGORY = "pn_category"
        const val PN_AAID = "pn_aaid"
        const val PN_PRIORITY = "pn_priority"
        const val PN_OVERRIDE = "pn_override"
        /**
         * A plain value ("doNothing"), not a key, even though it sits among the pn_* keys.
         */
        const val PN_DO_NOTHING = "doNothing"
        const val PUSH_NOTIFICATION_PRODUCT_TYPE_RUMMY = "rummycircle"
        const val GT_DEEP_LINK = "https://www.game.example/gametable?dl=gametable&aaid="
        const val GT_DEEP_LINK_URL = "https://www.game.example/gametable?dl=gametable"
        /**
         * DL_SOURCE is a key and DL_SOURCE_PN is one value stored under it ("PN").
         */
        const val DL_SOURCE = "dl_source_of_invocation"
        const val DL_SOURCE_PN = "PN"
        const val NOTIFICATION_ANALYTICS_METADATA = "NOTIFICATION_ANALYTICS_METADATA"
        const val LOCAL_NOTIFICAION_GROUP = "LOCAL_NOTIFICAION_GROUP"
    }

    /**
     * Each *_STAGE name equals its production name followed by ".stage", for example RC_PS +
     * ".stage" == RC_PS_STAGE. The pairs are written out by hand, so changing a production name
     * means changing its stage partner as well.
     */
    object PackageName {
        /**
         * Each PS/NPS pair holds two unrelated package names rather than one name with a suffix.
         */
        const val RC_PS = "com.bralanor.rummycircle.rummy"
        const val RC_NPS = "apps.rummycircle.com.mobilerummy"
        const val MEC_PS = "com.bralanor.my11circle.fantasycricket"
        const val MEC_NPS = "com.my11circle.android"
        const val LUDO_LITE_NPS = "com.bralanor.wowzy.free"
        const val LUDO_LSP_NPS = "com.wowzy.android"
        const val RC_PS_STAGE = "com.bralanor.rummycircle.rummy.stage"
        const val RC_NPS_STAGE = "apps.rummycircle.com.mobilerummy.stage"
        const val MEC_PS_STAGE = "com.bralanor.my11circle.fantasycricket.stage"
        const val MEC_NPS_STAGE = "com.my11circle.android.stage"
        const val LUDO_LITE_NPS_STAGE = "com.bralanor.wowzy.free.stage"
        const val LUDO_LSP_NPS_STAGE = "com.wowzy.android.stage"
    }

    object RedesignLobby {
        const val REDESIGN_LOBBY_ORIENTATION = "REDESIGN_LOBBY_ORIENTATION"
        const val ORIENTATION_VIA_DL = "ORIENTATION_VIA_DL"
        /**
         * The enum's name() is upper case ("PORTRAIT"), while orientationString is lower case
         * ("portrait"). valueOf("portrait") throws IllegalArgumentException, so matching incoming
         * lower-case text has to compare against orientationString. Common.PORTRAIT and
         * Common.LANDSCAPE hold the same two lower-case strings.
         */
        enum class RedesignLobbyOrientations(val orientationString: String) {
            PORTRAIT("portrait"),
            LANDSCAPE("landscape"),
            DEFAULT("default")
        }
    }

    object AssetDownloadConstants {
        /**
         * The value is "SIMPLE_ASSET_DOWNLOAD_REQUEST", not the identifier's text, so logs and
         * payloads show SIMPLE_ rather than GENERIC_.
         */
        const val GENERIC_DOWNLOAD_REQUEST = "SIMPLE_ASSET_DOWNLOAD_REQUEST"
        const val SINGLE_ASSET_DOWNLOAD_REQUEST = "SINGLE_ASSET_DOWNLOAD_REQUEST"
        const val MULTIPLE_ASSET_DOWNLOAD_REQUEST = "MULTIPLE_ASSET_DOWNLOAD_REQUEST"
        const val APP_UPGRADE_DOWNLOAD_REQUEST = "APP_UPGRADE_DOWNLOAD_REQUEST"
        /**
         * MEC_PRIORITY and RC_PRIORITY are both 1, so any ordering by these numbers treats the two
         * as equal. DYNAMIC_ASSET_PRIORITY is 2 and POKER_PRIORITY is 3.
         */
        const val MEC_PRIORITY = 1
        const val RC_PRIORITY = 1
        const val DYNAMIC_ASSET_PRIORITY = 2
        const val POKER_PRIORITY = 3
        /**
         * A key name ("priority"), not a priority number, despite its place in this object.
         */
        const val CONSTANT_PRIORITY = "priority"
    }

    object Analytics {
        const val PG_ANALYTICS_CONFIG = "pg_analytics_config"
        /**
         * Lower-case "batch", matched exactly as written.
         */
        const val DISPATCH_STATERGY_BATCH = "batch"
        const val EVENTS = "events"
        const val EVENT = "event"
        const val EVENT_DATA = "eventData"
        const val EVENT_URL = "eventUrl"
        const val EVENT_TYPE = "eventType"
        /**
         * Database, table and column names. Changing any of them alters the schema identifiers
         * used in code, while databases already on a device keep the old names.
         */
        const val ANALYTICS_DB = "analytics-db"
        const val COLUMN_TIME_STAMP = "timestamp"
        const val COLUMN_EVENT_DATA = "event_data"
        const val COLUMN_ACTIVE_PRODUCT = "active_product"
        /**
         * Login and sign-up share values: ANALYTICS_EMAIL_LOGIN and ANALYTICS_EMAIL_SIGN_UP are
         * both "Email", and both Facebook constants are "Facebook". Those fields alone cannot tell
         * login from sign-up.
         */
        const val ANALYTICS_EMAIL_LOGIN = "Email"
        const val ANALYTICS_FB_LOGIN = "Facebook"
        const val ANALYTICS_FB_SIGN_UP = "Facebook"
        const val ANALYTICS_EMAIL_SIGN_UP = "Email"
        const val ANALYTICS_EVENT_FIRST_DEPOSIT = "first_deposit"
        const val ANALYTICS_EVENT_REPEAT_DEPOSIT = "repeat_deposit"
        const val TABLE_EVENT = "event_table"
        /**
         * EVENT_CLICKED and EVENT_NAME_ACTION_CLICK both hold "clicked", so they name one event
         * name.
         */
        const val EVENT_CLICKED = "clicked"
        const val EVENT_TYPE_CLICKSTREAM = "event_type_clickstream"
        const val CLICK_STREAM_EVENT = "clickStreamData"
        const val EVENT_LOBBY_ADDCASH_CLOSE_BUTTON = "lobby/addCash/closeButton"
        const val EVENT_LOBBY_SOCKET_DISCONNECTED = "native_lobby_socket_disconnected"

        const val EVENT_NAME_DEVICE_STATE = "device_state"
        const val EVENT_NAME_ACTION_SUCCESS = "action_succeeded"
        const val EVENT_NAME_ACTION_FAIL = "action_failed"
        const val EVENT_NAME_MOTION_EVENT = "motion_event"
        const val EVENT_NAME_SHOWN = "shown"
        const val EVENT_NAME_CLICK = "click"
        const val EVENT_NAME_UPGRADE_BUTTON_CLICKED = "upgradeDialog/btnUpgrade"
        const val EVENT_NAME_REMIND_ME_LATER_BUTTON_CLICKED = "upgradeDialog/btnRemindMeLater"
        const val EVENT_NAME_DOWNLOAD_LATEST_APP_CLICKED = "upgradeDialog/btnDownloadLatestApp"
        /**
         * EVENT_NAME_DOWNLOAD_ID, EVENT_NAME_DOWNLOAD_SUCCEEDED and EVENT_NAME_DOWNLOAD_FAILED all
         * hold "upgrade/download". Any lookup keyed only on this string sees one event, so
         * outcomes must be told apart by other fields.
         */
        const val EVENT_NAME_DOWNLOAD_ID = "upgrade/download"
        const val EVENT_NAME_DOWNLOAD_SUCCEEDED = "upgrade/download"
        const val EVENT_NAME_DOWNLOAD_FAILED = "upgrade/download"
        const val EVENT_NAME_ACTION_CLICK = "clicked"
        /**
         * EVENT_NAME_PLO_SHOWN equals EVENT_NAME_SHOWN ("shown").
         */
        const val EVENT_NAME_PLO_SHOWN = "shown"
        const val EVENT_NAME_UPGRADE_NOW_BTN_CLICKED = "clicked_on_uprgade_now"
        const val EVENT_NAME_ACTION_VIEW_DISPLAYED = "view_displayed"
        const val EVENT_NAME_PLO_CLOSED = "closed"
        /**
         * EVENT_ID_PLO_SHOWN and EVENT_ID_PLO_CLOSED are both "plo". Only the paired names "shown"
         * and "closed" tell the two events apart.
         */
        const val EVENT_ID_PLO_SHOWN = "plo"
        const val EVENT_ID_PLO_CLOSED = "plo"

        const val PERMISSION_BOTTOM_SHEET_SHOWN = "permission_bottom_sheet_shown"
        const val PERMISSION_POP_UP_SHOWN = "permission_pop_up_shown"
        const val PERMISSION_POP_UP_CLICK = "permission_pop_up_click"
        const val CLICK_ON_ALLOW = "click_on_allow"
        const val CLICK_ON_DENY = "click_on_deny"
        /**
         * These values are matched as written, spelling included, by anything that filters on
         * them.
         */
        const val RATIONAL_DIALOG_SHOWN_EVENT = "rational_dailog_box_shown"
        const val RATIONAL_DIALOG_CLICK_EVENT = "rational_dailog_box_click"
        const val RATIONAL_DIALOG_BOX_CONTINUE_CLICK = "rational_dailog_box_continue_click"
        const val RATIONAL_DIALOG_BOX_NOT_NOW_CLICK = "rational_dailog_box_not_now_click"
        const val RATIONAL_DIALOG_BOX_GO_TO_SETTINGS_CLICK = "rational_dailog_box_go_to_settings_click"
        /**
         * RATIONAL_DIALOG_BOX_CLOSE_CLICK and RATIONAL_DIALOG_BOX_CLOSED hold the same text.
         */
        const val RATIONAL_DIALOG_BOX_CLOSE_CLICK = "rational_dailog_box_closed"
        const val RATIONAL_DIALOG_BOX_CLOSED = "rational_dailog_box_closed"

        /**
         * Three app-open names that differ only by prefix, plus two work-request labels.
         */
        const val ANALYTICS_MEC_APP_OPEN = "mec_app_open"
        const val ANALYTICS_RC_APP_OPEN = "rc_app_open"
        const val ANALYTICS_WOWZY_APP_OPEN = "wowzy_app_open"
        const val ANALYTICS_ONE_TIME_WORK_REQ = "one_time_work_request"
        const val ANALYTICS_PERIODIC_WORK_REQ = "periodic_work_request"

        /**
         * Capitalised words ("Screen", "Section", "Action"), unlike most lower-case values in this
         * object.
         */
        const val ANALYTICS_SCREEN = "Screen"
        const val ANALYTICS_SECTION = "Section"
        const val ANALYTICS_ACTION = "Action"
    }

    /**
     * GAME_IDENTIFIER is the key. The Int values below are all distinct (0, 1, 2, 4, 5, 6, 8, 9,
     * 10), so a when branch over them is unambiguous, and 3 and 7 are unused. A new id must not
     * reuse a taken number.
     */
    object GameIdentifierConstants {
        const val GAME_IDENTIFIER = "game_identifier"
        const val RUMMY_CIRCLE = 1
        const val UNITY_EXIT = 0
        const val CARROM = 2
        const val SNL = 4
        const val SNL_TUTORIAL = 5
        const val POKER = 6
        const val POKER_STANDALONE = 9
        const val WOWZY = 8
        const val MEC = 10

    }

    object WebViews {
        /**
         * Key names for page-load start and finish.
         */
        const val FINISH_LOAD_URL = "finishLoadUrl"
        const val START_LOAD_URL = "startLoadUrl"

        const val JUSPAY_GATEWAY = "juspay_agg"
        /**
         * Relative page paths. BAF_HTML already carries "?redirect=false", so any further
         * parameter has to be joined with "&", not "?".
         */
        const val PLAYER_LOBBY_HTML = "player/lobby.html"
        const val EARNING_HTML = "earnings.html"
        /**
         * "UTF-8" is a standard charset name and "text/html" a standard MIME type, written as the
         * platform expects them.
         */
        const val UTF_8 = "UTF-8"
        const val MEME_TYPE_TEXT_HTML = "text/html"
        const val BAF_HTML = "baf.html?redirect=false"
        const val RUMMY_CIRCLE_DOT_COM = "game.example"
        const val UPI_GATEWAY = "upiGateway"
        const val GATEWAY = "gateway"
        //Message indexes
        const val MID_SEND_CONFIGURATION = 1
        /**
         * The message indexes in this block are all odd and all distinct as written. Their order
         * in the file does not matter (211 is listed before 209). A new index must not repeat one
         * already used here.
         */
        const val MID_SEND_EDS_EVENTS = 3
        const val MID_BACK_BUTTON_EVENT = 5
        const val MID_GO_TO_LOBBY_EVENT = 7
        const val MID_FETCH_UPI_APPS = 13
        const val MID_INITIALIZE_PAYMENT = 15
        const val MID_CANCELLING_PAYMENT = 17
        const val MID_CASH_BALANCE_UPDATE = 21
        const val MID_USER_DETAILS_SAVED = 23
        const val MID_CLOSE_MIN_MAX_OVERLAY = 25
        const val MID_PASSWORD_CREATE_EVENT = 27
        const val MID_ACR_SUCCESS_EVENT = 29
        const val MID_LAUNCH_WHATSAPP_SHARE = 211
        const val MID_OPEN_SHARE_INTENT = 209
        const val MID_WHATSAPP_REMIND = 215
        const val MID_WHATSAPP_STATUS = 319
        const val MID_CHECK_PERMISSION = 101
        const val MID_FETCH_UPI_APPS_AND_INITIALIZE_PAYMENT = 41
        const val MID_INITIALIZE_JUSPAY = 43
        const val MID_UPDATE_LOBBY_BALANCE = 403
        const val MID_MESSAGE_TO_UNITY = 405
        const val MID_ADDRESS_CACHE_EVENT = 301
        const val MID_ADDRESS_FORM_CACHE_EVENT = 303
        const val MID_KYC_TOGGLE_EVENT = 311
        const val MID_LAUNCH_HAPTIK_CHAT = 315
        const val MID_WHATSAPP_CHAT_BOT = 317
        const val MID_FIREBASE_PERFORMANCE_RESPONSE = 401
        const val MID_FIRE_APPSFLYER_EVENTS = 329
        const val MID_PAN_KYC_SUCCESS_FIREBASE_EVENT = 313
        const val MID_REWARD_STORE_ADD_CASH = 327

        const val OVERLAY_BACKGROUND_COLOR = "overlayBackgroundColor"
        const val IS_OVERLAY_ANIMATION_REQUIRED = "isOverlayAnimationRequired"
        const val MAX_QUALIFYING_DURATION_FOR_TAP = 200

        const val WEBVIEW_TYPE_MIN_MAX = "MIN_MAX"
        const val WEBVIEW_TYPE_MIN_MAX_POPUP = "MIN_MAX_POPUP"
        const val WEBVIEW_TYPE_FULLSCREEN = "FULLSCREEN"
        const val WEBVIEW_TYPE_OVERLAY = "OVERLAY"
        const val WEBVIEW_TYPE_POPUP = "POPUP"
        const val WEBVIEW_TYPE_WINDOW = "WINDOW"
        const val DRAW_BEHIND_SAFE_AREA = "drawBehindSafeArea"
        /**
         * An Int result code, separate from the message indexes above.
         */
        const val WEBVIEW_RESULTCODE = 99
        const val PAYMENT_TYPE = "paymentType"
        const val REQUEST_DATA = "requestData"
        const val JUSPAY = "Juspay"
        const val PAYMENT_DATA = "paymentData"
        /**
         * "data" also appears as Common.DATA_KEY and AttributionConstants.DATA, so all three name
         * the same key wherever they meet.
         */
        const val DATA_KEY = "data"
        const val DOWNTIME = "DOWNTIME"
        const val CLOSE_URL = "CloseUrl"
        const val SHOW_LOADER_VIEW = "showLoaderView"
        /**
         * A Long. Read as milliseconds, 30000 is 30 seconds.
         */
        const val PAGE_LOAD_TIMEOUT = 30000L

        const val SOURCE_JS_FETCH_CONTACTS = "js_fetchContacts"
        const val FULL_OLD_CALC = "useFullOldCalc"

        const val FETCH_CONTACTS = "FETCH_CONTACTS"
        const val IS_DOWN_TIME_ENABLED = "IS_DOWN_TIME_ENABLED"
        /**
         * Each even value here is one more than an odd index above: 2 = 1 + 1, 4 = 3 + 1, 44 = 43
         * + 1, 302 = 301 + 1, 320 = 319 + 1, 102 = 101 + 1. None of them collides with an odd
         * index.
         */
        const val MID_2 = 2
        const val MID_4 = 4
        const val MID_6 = 6
        const val MID_14 = 14
        const val MID_16 = 16
        const val MID_44 = 44
        const val MID_302 = 302
        const val MID_304 = 304
        const val MID_312 = 312
        const val MID_320 = 320
        const val MID_102 = 102
        const val OFF_SCREEN_LOAD = "offScreenLoad"
        const val IS_FULLSCREEN_OVERLAY_WEBPAGE = "IS_FULLSCREEN_OVERLAY_WEBPAGE"
        const val IS_LAUNCH_FROM_SPLASH_SCREEN = "isLaunchedFromSplashScreen"
        const val IS_PLO_WEBVIEW = "isPLOWebview"
        const val PLO_HTML_CONTENT = "ploHtmlContent"
        const val ENVIRONMENT = "env"
        const val SHOW_SECURE_PAY_PAGE = "showSecurePayPage"
        const val TYPE_CONTACT = "TYPE_CONTACT"
        const val TYPE_ADD_CASH = "TYPE_ADD_CASH"
        const val TYPE_PERMISSION = "TYPE_PERMISSION"
        const val PLO_ENTRY_ANIM_DURATION = "ploEntryAnimDuration"
        const val PLO_EXIT_ANIM_DURATION = "ploExitAnimDuration"
        const val INIT_PG_PAYMENT_MODULE = "INIT_PG_PAYMENT_MODULE"
        const val USE_NEW_CLOSE_BUTTON = "useNewCloseButton"
        const val SHOW_CLOSE_BUTTON = "showCloseButton"
        const val OVERLAY_SIZE_DATA = "overlaySizeData"
        /**
         * An alias: OVERLAY_SIZE_DATA_KEY is the same constant as OVERLAY_SIZE_DATA, so changing
         * one changes both.
         */
        const val OVERLAY_SIZE_DATA_KEY = OVERLAY_SIZE_DATA
        /**
         * OVERLAY_WIDTH "OverlayWidth" and PLO_OVERLAY_WIDTH "overlayWidth" differ only in the
         * case of the first letter, as do the two heights. Lookups are case-sensitive, so they are
         * separate keys.
         */
        const val OVERLAY_WIDTH = "OverlayWidth"
        const val OVERLAY_HEIGHT = "OverlayHeight"
        const val PLO_OVERLAY_WIDTH = "overlayWidth"
        const val PLO_OVERLAY_HEIGHT = "overlayHeight"
        /**
         * Each EXTRA_* value here is its identifier without the EXTRA_ prefix, for example
         * "IS_MM_ONBOARDING_JOURNEY".
         */
        const val EXTRA_IS_MM_ONBOARDING_JOURNEY = "IS_MM_ONBOARDING_JOURNEY"
        const val EXTRA_IS_SW_ONBOARDING_JOURNEY = "IS_SW_ONBOARDING_JOURNEY"
        const val EXTRA_IS_RUMBLE_ONBOARDING_JOURNEY = "IS_RUMBLE_ONBOARDING_JOURNEY"
        const val EXTRA_IS_SPIN_AND_GO_JOURNEY = "IS_SPIN_AND_GO_JOURNEY"
        const val ASPECT_RATIO = "aspectRatio"
        const val EXTRA_CALLBACK_FUNCTION = "EXTRA_CALLBACK_FUNCTION"
        const val EXTRA_CALLBACK_DATA = "EXTRA_CALLBACK_DATA"
        const val EXTRA_CALLBACK_OBJECT = "EXTRA_CALLBACK_OBJECT"
        const val EXTRA_DIRECTION = "EXTRA_DIRECTION"
        const val START_REQUEST_PERMISSION_FLOW = "START_REQUEST_PERMISSION_FLOW"
        const val LOAD_NEW_OVERLAY_HTML = "loadNewOverlayHtml"
        const val APP_DRIVEN_OVERLAY_DATA = "appDrivenOverlayData"
        const val APP_DRIVEN_JS = "appDrivenJS"
        const val IS_WHATSAPP_LAUNCHED = "isWhatsAppLaunched"
        const val ADD_CASH_FROM_ROYAL_ENTRY = "addCashFromRoyalEntry"
        const val START_ADD_CASH_JOURNEY = "START_ADD_CASH_JOURNEY"
        /**
         * The value "isKycForNativeInitiated" does not follow the identifier, so search by the
         * value when tracing it.
         */
        const val IS_KYC_INITIATED = "isKycForNativeInitiated"
        const val ON_ADD_CASH_PAGE_STARTED = "ON_ADD_CASH_PAGE_STARTED"
        const val ON_ADD_CASH_SHOULD_OVERRIDE_URL = "ON_ADD_CASH_SHOULD_OVERRIDE_URL"
        const val ADD_CASH_SEND_SUCCESS = "ADD_CASH_SEND_SUCCESS"


    }

    object Common {
        /**
         * Common mixes key names, fixed values, file names, endpoints, defaults and user-visible
         * text. Several of its values also appear in other objects.
         */
        const val USER_LOGIN_ID = "user_login_id"
        const val GCM_ID = "gcmId"
        const val GOOGLE_ADV_ID = "google_adv_id"
        const val NOTIFICATION_ID = "NOTIFICATION_ID"
        const val CALLBACK_ID = "callbackId"
        const val NATIVE_TO_JS_HANDLER = "NativeToJSHandler"
        const val IS_SUCCESS = "isSuccess"
        const val PKG_NAME = "package_name"
        const val DATA_KEY = "data"
        const val DATA_FROM_CARROM = "DATA_FROM_CARROM"
        const val IS_REDIRECTED = "IS_REDIRECTED"
        const val IS_POKER_CALL = "IsPokerCall"
        const val CARROM_GAME_TYPE = "carrom"
        const val PORTRAIT = "portrait"
        const val LANDSCAPE = "landscape"
        const val ORIENTATION = "orientation"
        const val ORIGINAL_CALLBACKINFO = "originalCallbackInfo"
        const val METADATA_EXTRA = "metadata_extra"
        /**
         * An Int computed at compile time: 24 × 60 × 60 × 1000 = 86,400,000, one day in
         * milliseconds, well under Int.MAX_VALUE 2,147,483,647. Written the same way, 25 days
         * would overflow an Int, since 2,147,483,647 / 86,400,000 is about 24.8. It widens to Long
         * without loss when added to a Long timestamp.
         */
        const val DEFAULT_SHARED_LOGIN_VALIDITY = 24 * 60 * 60 * 1000
        const val CONNECTION_STATUS = "CONNECTION_STATUS"
        const val RESULT = "result"
        const val METADATA = "metadata"
        const val EVENT_SPLASH_NAME = "splash"
        const val EVENT_NO_PS_UPDATE_AVAILABLE = "noUpdateAvailable"
        /**
         * CURRENCY and RunTimeVars.CURRENCY_INR both hold "INR".
         */
        const val CURRENCY = "INR"
        /**
         * Common.IS_CONNECTED is "isConnected", while RunTimeVars.IS_CONNECTED is "is_connected".
         * The two are different keys.
         */
        const val IS_CONNECTED = "isConnected"
        const val NOT_NEEDED = "NOT_NEEDED"
        const val IS_DIRECTED_TO_SETTING_PAGE_FOR_CONTACTS =
            "IS_DIRECTED_TO_SETTING_PAGE_FOR_CONTACTS"
        const val IS_COMING_BACK_FROM_SETTING_PAGE = "IS_COMING_BACK_FROM_SETTING_PAGE"
        const val IS_GOOGLE_ADV_ID_CHANGED = "is_google_adv_id_changed"
        const val TO_UNZIP = "TO_UNZIP"
        /**
         * Sits beside UNITY_TYPE "unity_native_callback". The two callback types differ only in
         * their prefix.
         */
        const val RN_TYPE = "rn_native_callback"
        const val ZK_CONFIG_KEY = "zkConfig"
        const val APP_LAUNCH_DEEP_LINK_DATA_KEY = "deepLinkData"
        const val KYC_MANDATORY_INIT_POINT = "kyc_before_lobby"
        const val KYC_INITIATION_POINT = "kycInitiationPoint"
        /**
         * Upper-case "SUCCESS". TrueCaller.TRUE_CALLER_SUCCESS is lower-case "success", and the
         * two are not equal under String equality.
         */
        const val SUCCESS = "SUCCESS"
        const val SNL_ERROR = "SNL_ERROR"
        const val FILE_NAME_UNITY_LIB = "unity_lib"
        /**
         * Starts with "/" so it can follow a directory path with no separator, as in
         * dir.absolutePath + LOCAL_FILE_NAME_UNITY_LIB giving ".../libunity.zip". With File(dir,
         * name) the leading slash is not needed.
         */
        const val LOCAL_FILE_NAME_UNITY_LIB = "/libunity.zip"
        const val FILE_SOURCE = "fileSource"
        const val FILE_DEST = "fileDest"
        const val EDS_RECONN_MESSAGE = "eds_socket_reconnected"
        /**
         * A bare library name. Given to System.loadLibrary, "unity" resolves to the file
         * libunity.so.
         */
        const val SO_LOADER_NAME_UNITY_LIB = "unity"
        const val DOWNLOAD = "download"
        const val DOWNLOADER = "downloader"
        const val UNITY_TYPE = "unity_native_callback"
        /**
         * The + is folded at compile time, so the constant is the single literal
         * "MobileRummy.apk".
         */
        const val DOWNLOAD_APK_NAME_RUMMY = "MobileRummy" + ".apk"

        const val DOWNLOAD_STATUS_UNITY_SO = "DOWNLOAD_STATUS_UNITY_SO"
        const val DOWNLOAD_ID = "downloadId"
        const val DOWNLOAD_PAYLOAD = "downloadPayload"
        const val START_UNITY_ASSETS_DOWNLOAD = "START_UNITY_ASSETS_DOWNLOAD"
        const val UNITY_ASSET_DOWNLOAD_CONFIG = "UNITY_ASSET_DOWNLOAD_CONFIG"
        const val UNITY_ASSET_DOWNLOAD_RETRY_POLICY = "UNITY_ASSET_DOWNLOAD_RETRY_POLICY"
        const val BOT_CONFIG_HASHMAP = "BOT_CONFIG_HASHMAP"
        const val BOT_CONFIG_DATA = "BOT_CONFIG_DATA"
        const val ASSET_RETRY_POLICY = "ASSET_RETRY_POLICY"
        const val ASSET_DOWNLOADING_MANAGER = "asset_downloading_manager"
        const val CONFIG_DATA = "config_data"
        const val POKER_CHANNEL_NAME = "PokerCircle"
        const val RUMMY_CHANNEL_NAME = "RummyCircle"
        const val LUDO_CHANNEL_NAME = "wowzy "
        const val MEC_CHANNEL_NAME = "My11Circle"
        const val FCM = "fcm"
        const val FCM_TOKEN_KEY = "fcmToken"
        const val CHANNEL_ID_KEY = "channelId"
        /**
         * A Long computed at compile time: 2 × 60 × 60 × 1000 = 7,200,000 ms, which is two hours.
         * The L suffix makes the whole product Long.
         */
        const val DEFAULT_LOCATION_FETCH_INTERVAL_MILLISECONDS = 2 * 60 * 60 * 1000L
        const val DATA_FROM_PC = "DATA_FROM_PC"
        const val PC_CONFIG = "PC_CONFIG"
        const val PC_REACT_NATIVE_BRIDGE = "PCReactNativeBridge"
        const val PC_SECURITY_VALIDATION = "PC_SECURITY_VALIDATION"
        const val PC_UNITY_ASSETS_DOWNLOAD = "PC_UNITY_ASSETS_DOWNLOAD"
        const val PAYLOAD_INFO = "PAYLOAD_INFO"
        const val START_POKER_ASSET_DOWNLOAD_SUCCESS = "START_POKER_ASSET_DOWNLOAD_SUCCESS"
        const val START_SNL_ASSET_DOWNLOAD_SUCCESS = "START_SNL_ASSET_DOWNLOAD_SUCCESS"
        const val DYNAMIC_ASSET_DOWNLOAD_SUCCESS = "DYNAMIC_ASSET_DOWNLOAD_SUCCESS"
        const val DYNAMIC_RN_MODULE = "DYNAMIC_RN_MODULE"
        const val DYNAMIC_UNITY_MODULE = "DYNAMIC_UNITY_MODULE"
        const val REACT_NATIVE_DOWNLOAD_ASSETS_BRIDGE = "REACTNATIVEDOWNLOADASSETSBRIDGE"
        /**
         * SEND_REG_ID_END_POINT and SEND_REG_ID_END_POINT_RC both hold "sendRegId".
         */
        const val RUMMY_CIRCLE_FCM_UNIQUE_ID = "rummy_circle_gcm_unique_id"
        const val SEND_REG_ID_END_POINT = "sendRegId"
        const val SEND_REG_ID_END_POINT_LUDO = "api/fl/eds/v1/pushData"
        const val SEND_REG_ID_END_POINT_MEC = "api/fl/notifications/android/v1/subscribe"
        const val SEND_REG_ID_END_POINT_RC = "sendRegId"
        /**
         * Ends in "_" so that an appended suffix reads cleanly, for example "rn_download_image_" +
         * "42" gives "rn_download_image_42".
         */
        const val RN_DOWNLOAD_IMAGE = "rn_download_image_"
        const val ASSET_FILES_DATA = "asset_files_data"
        const val ASSET_CODE_VERSION = "asset_code_version"
        const val LAUNCH_PS_INSTALL_PAGE = "launch_ps_install_page"
        /**
         * Three distinct Int codes, 0, 1 and 2.
         */
        const val SCALE_RIGHT_LEFT = 0
        const val SCALE_BOTTOM_TOP = 1
        const val SCALE_LEFT_RIGHT_CENTER = 2
        const val LUDO_NAME = "ludo"
        const val REVERIE_NAME = "reverie"
        /**
         * LUDO = 6 and REVERIE = 2 use the same numbers as GameIdentifierConstants.POKER and
         * CARROM, so a bare 6 or 2 cannot tell which set it came from. Code has to keep track of
         * the set along with the number.
         */
        const val LUDO = 6
        const val REVERIE = 2
        /**
         * Lower snake_case flavor names, compared as exact text.
         */
        const val PRODUCT_FLAVOR_LUDO_PRIMARY = "ludo_primary"
        const val PRODUCT_FLAVOR_REVERIE_PRIMARY = "reverie_primary"
        const val PRODUCT_FLAVOR_TPG = "tpg"
        const val PRODUCT_FLAVOR_TPG_LUDO = "tpg_ludo"
        const val PRODUCT_FLAVOR_TPG_POKER = "tpg_poker"
        const val IMAGE_NAME = "imgName"
        const val TEMP_IMAGE_NAME = "tempImgName"
        /**
         * A code-push address pair that, like MECOtaDownload, ends in "/" so relative paths append
         * with one separator.
         */
        const val CODE_PUSH_SERVER_URL_MEC_PROD = "https://ota.example/"

        const val CODE_PUSH_SERVER_URL_MEC_STAGE = "https://ota-stage.example/"
        /**
         * Same text as SPConstants.LOGGED_IN_ONCE, and BRANCH_SHARED_PREFERENCE below equals
         * SPConstants.BRANCH_SHARED_PREFERENCE.
         */
        const val LOGGED_IN_ONCE = "spref_key_LoggedInOnce"
        const val UPGRADE_DIALOG = "UPGRADE_DIALOG"
        const val TOKEN = "token"
        const val CAMPAIGN_INFO = "campaignInfo"
        const val METADATA_SPLASH_DECIDE_NAVIGATION = "METADATA_SPLASH_DECIDE_NAVIGATION"
        const val EVENT_SPLASH_DECIDE_USER_NAVIGATION_NAME = "splash_user_navigation"
        const val BRANCH_SHARED_PREFERENCE = "com.rummycircle.branch.preference"
        const val METADATA_SPLASH_CLOSE_UPGRADE_DIALOG = "CLOSE_UPGRADE_DIALOG"
        const val LOGIN_DATA = "value"
        const val REQUEST_ARRAY = "requestArray"
        /**
         * ADDCASH_PERM_ACTIVITY_ACTION_KEY ("action") is the key, and the next three are values
         * stored under it. The GPS response value is upper case, unlike "finish" and
         * "launchAddCash".
         */
        const val ADDCASH_PERM_ACTIVITY_ACTION_KEY = "action"
        const val ADDCASH_PERM_ACTIVITY_ACTION_FINISH = "finish"
        const val ADDCASH_PERM_ACTIVITY_ACTION_LAUNCHADDCASH = "launchAddCash"
        const val ADDCASH_PERM_ACTIVITY_ACTION_GPS_RESPONSE = "ADDCASH_PERM_ACTIVITY_ACTION_GPS_RESPONSE"
        const val FTD_DATE = "FTD_DATE"
        const val FT_PRIMARY = "ftprimary"
        const val GAME_ID = "GAME_ID"
        const val SOURCE = "source"
        const val UTM_PARAMS = "utmParams"
        const val PROFILE_PLO_ANALYTICS_METADATA = "profilePLOAnalyticsMetadata"
        const val HAPTIK_CHAT_BOT_URL_DEFAULT = "chat-with-us.html"
        const val WHATSAPP_CHAT_BOT_URL_DEFAULT = "https://wa.me/910000000000"
        /**
         * A Long default. ZKKeys.TN_SB_DURATION names the field that can carry a configured value.
         * Read as milliseconds, 5000 is five seconds.
         */
        const val TN_SB_DURATION_DEFAULT = 5000L
        /**
         * Holds one %s placeholder: String.format(TN_TEXT_1_DEFAULT, "2 hours") gives "You have
         * been on the app for the past 2 hours". Passing no argument throws
         * MissingFormatArgumentException.
         */
        const val TN_TEXT_1_DEFAULT = "You have been on the app for the past %s"
        const val TN_TEXT_2_DEFAULT = "This info is in accordance with TN Govt. guidelines"
    }

    /**
     * The first seven values look like preference file names. If used with
     * Context.getSharedPreferences, changing one opens a different, empty file, and data under the
     * old name stays where it was.
     */
    object SHARED_PREF_NAME {
        const val RUMMY_CIRCLE_COOKIES_SP = "com.rummycircle.cookies"
        const val UNITY_ACTIVITY_SP = "UnityActivity"
        const val STORAGE = "storage"
        const val PG_SP = "pgsp"
        const val SP_EVENT = "spevent"
        const val CURATED_JOURNEY_SP = "curatedJourneyData"
        const val CURATED_JOURNEY_STATE_DATA_SP = "curatedJourneyStateData"
        /**
         * Not file names: five data-type tags ("string", "int", "long", "float", "boolean") and
         * two request tags ("set", "get"), all lower case and compared as written.
         */
        const val STRING_DATA_TYPE = "string"
        const val INT_DATA_TYPE = "int"
        const val LONG_DATA_TYPE = "long"
        const val FLOAT_DATA_TYPE = "float"
        const val BOOLEAN_DATA_TYPE = "boolean"
        const val SET_REQUEST = "set"
        const val GET_REQUEST = "get"
    }

    /**
     * Field names read from the ZK data. Each value is matched against that data by exact text,
     * and a few constants here are fixed values or defaults rather than keys.
     */
    object ZKKeys {
        const val ZK_VERSION = "version"
        const val SPLASH_IMAGE_URL_ZK_KEY = "splashImageUrl"
        const val MEC_LOGO_IMAGE_URL_ZK_KEY = "mecLogoUrl"
        const val LOGIN_IMAGE_URL_ZK_KEY = "loginImageUrl"
        const val MEC_OTA_URL = "mecOtaUrl"
        /**
         * PS_UPDATE_STRATEGY is the key, and the two constants after it are the values it is
         * compared against: "immediate" and "flexible".
         */
        const val PS_UPDATE_STRATEGY = "update_type"
        const val UPDATE_STRATEGY_IMMEDIATE = "immediate"
        const val UPDATE_STRATEGY_FLEXIBLE = "flexible"
        /**
         * User-visible toast text, shown exactly as written.
         */
        const val UPDATE_ERROR_TOAST_MESSAGE =
            "Sorry, we couldn't update the app. Please try again"

        const val MY_11C_VIB_PATTERN_ZK_KEY = "my11C_vibration_pattern"
        const val RC_VIB_PATTERN_ZK_KEY = "rC_vibration_pattern"
        const val GET_SERVER_URL_FOR_ADDRESS_WOWZY = "getServerUrlForLocationAddressWowzy"
        const val IGNORE_CLIENT_STALENESS = "ignore_client_staleness"
        const val CLIENT_MAX_STALENESS_DAYS = "client_max_staleness_days"
        const val EDS_SOCKET_RECONNECTION_TIME = "edsSocketReconnectionTime"
        /**
         * SO_LOADER_MODE is the key, followed by its two listed values, "customLoc" and
         * "splitHelper".
         */
        const val SO_LOADER_MODE = "soLoaderMode"
        const val SO_MODE_CUSTOM_LOC = "customLoc"
        const val SO_MODE_SPLIT_HELPER = "splitHelper"
        const val REGULATED_STATES = "regulatedStates"
        const val BLOCKED_STATES = "blockedStates"
        const val CARROM_APP_CONFIG = "carromConfig_v2"
        const val PC_APP_CONFIG = "pcConfig"
        const val REVERIE_APP_CONFIG = "fantasyAppConfig"
        const val UNITY_CONFIG_ASSETS = "unityAssetDownloadConfig"
        const val NATIVE_CONFIG = "nativeConfig"
        const val FS_SDK_INIT = "initFSSdk"
        const val FS_SDK_API_KEY = "fsAPIKey"
        const val FS_SDK_AUTH_KEY = "fsAuthKey"
        const val USE_EVALUATE_JAVASCRIPT = "useEvaluateJavaScript"
        const val NETWORK_DISCONNECTION_PING_CHECK = "networkDisconnectionPingCheck"
        const val CACHE_ASSETS = "cacheAssets"
        const val PAN_URL = "panUrl"
        const val BAF = "bafUrl"
        const val RGP_URL = "rgp_url"
        /**
         * An Int among string keys. Code that expects a String key cannot take it without
         * conversion.
         */
        const val RC_APP_UPDATE = 11
        const val ENABLED_NATIVE_DRIVEN_LUDO_DOWNLOAD = "enableNativeDrivenLudoDownload"
        const val EXPECTED_MAX_PONG_INTERVAL = "max_pong_interval"
        const val DYNAMIC_WORKER_BATCH_SIZE = "dynamicWorkerBatchSize"
        const val ANALYTICS_WORKER_TIMEOUT = "analyticsWorkerTimeout"
        const val REMINDER_COUNT_KEY = "reminderCount"
        const val REMINDER_INTERVAL_KEY = "reminderInterval"
        const val OVERLAY_DEFAULT_HEIGHT = "overlayDefaultHeight"
        const val OVERLAY_DEFAULT_WIDTH = "overlayDefaultWidth"
        const val OVERLAY_HEADER = "overlayFrameWorkHeader"
        const val OVERLAY_BAF_HEADER = "overlayFrameWorkBAFTitle"
        const val OVERLAY_FOOTER = "overlayFrameWorkFooter"
        const val OFFSCREEN_PLO_LOAD_PORTRAIT = "offScreenPLOPortrait"
        const val SHOW_PLO_LOADER_PORTRAIT = "showLoaderPLOPortrait"
        const val MRC_HANDLING = "MRChandling"
        const val DEEP_LINK_CONFIG_NEW = "deepLinkConfigWithSPA"
        const val CURATED_JOURNEY_PAGE = "curatedJourneyPage"
        const val POINTS_TOURNAMENT_TUTORIAL_URL = "pointsTournamentTutorialUrl"
        const val NEW_PROFILE_CLICK_AB = "newProfileClickAB"
        /**
         * Camel-case field names, matched exactly against the incoming data.
         */
        const val PROFILE_GREEN_DOT_AB = "profileGreenDotAB"
        const val DESTROY_SUZY_WEBVIEW_BEFORE_LOBBY = "destroySuziBeforeLobby"
        const val DIRECTORY_FINGERPRINT_IGNORE_STRING_KEY = "directoryFingerprintIgnoreString"
        const val DISABLE_PIP_MODE = "disablePipMode"
        const val CRICKET_WIDGET_URL = "cricketWidgetUrl"
        const val ACR_MICRO_APP_URL = "acrMicroAppUrl"
        const val ACR_GT_MICRO_APP_URL = "acrGtMicroAppUrl"
        const val PRACTICE_PLAYER_RESULT_ZONE_AB = "practicePlayerResultZoneAB"
        const val START_HEART_BEAT_TIMER = "heart_beat_timer"
        const val TUTORIAL_BASE_URL = "tutorialBaseUrl"
        const val SEND_VPN_STATUS_BI_EVENT = "sendVpnStatusBiEvent"
        const val TUTORIAL_BASE_URL_V2 = "tutorialBaseUrlV2"
        const val SERVER_URLS = "serverUrls"
        const val TN_TEXT_1 = "tnWarningText1"
        const val TN_TEXT_2 = "tnWarningText2"
        const val TN_SB_DURATION = "tnSBDuration"
        const val SHOULD_DO_GEO_LOCATION_CHECK = "shouldDoGeoLocationCheck"
        const val SHOULD_ALLOW_MOCK_LOCATIONS = "allowMockLocations"
        const val HEARTBEAT_ON_ANY_MESSAGE = "heartbeatOnAnyMessage"

        const val TUTORIAL_DEFAULT_PATH = "tutorialDefaultPath"
        const val FETCH_ADDRESS_FROM_SERVER = "fetchAddressFromServer"
        const val GET_SERVER_URL_FOR_ADDRESS = "getServerUrlForLocationAddress"
        const val IMAGE_HASH_CODE = "IMAGE_HASH_CODE"
        const val GAMEDEMO_PAGE = "gameDemoPageAR"
        const val IS_DEMO_LAUNCHED_FROM_TUTORIAL = "isDemoLaunchedFromTutorial"
        /**
         * GAME_SECURITY_CONFIG reads the field "bot_config". Common.BOT_CONFIG_HASHMAP and
         * BOT_CONFIG_DATA are separate upper-case keys.
         */
        const val GAME_SECURITY_CONFIG = "bot_config"
        // AB Test
        const val ADD_CASH_REVAMP_AB_MOD_VALUE_OLD_USER = "mod_value_old_user"
        /**
         * The old-user and new-user pairs differ only by suffix. MIN and MAX_USER_ID name the two
         * ends of a user-id range field.
         */
        const val ADD_CASH_REVAMP_AB_MOD_VALUE_NEW_USER = "mod_value_new_user"
        const val ADD_CASH_REVAMP_AB_MIN_USER_ID = "min_user_id"
        const val ADD_CASH_REVAMP_AB_MAX_USER_ID = "max_user_id"
        const val ADD_CASH_REVAMP_AB_WINNING_PATH_OLD_USER = "winning_path_old_users"
        const val ADD_CASH_REVAMP_AB_WINNING_PATH_NEW_USER = "winning_path_new_users"
        const val PATHS_FOR_OLD_USERS = "paths_for_old_users"
        const val PATHS_FOR_NEW_USERS = "paths_for_new_users"
        const val ADD_CASH_REVAMP_AB = "addcash_revamp_ab"
        const val ADD_CASH_CONFIG = "addcashZkData"
        const val WITHDRAW_ETA_AB_CONFIG = "withdrawEtaABConfig"
        const val UPGRADE_BEFORE_LOGIN_AB_KEY = "upgrade_before_login_ab"
        const val ADD_CASH_JOURNEY_ID = "addCashJourneyId"

        const val MYC_OEM_URLS = "mycOemUrls"
        const val OEM_STORE_URLS = "OEMStoreURLs"
        const val RC_OEM_URLS = "rcOemUrls"
        const val SWITCH_CLICK_VALIDITY_SHARED_LOGIN = "switchClickValidityForSharedLogin"
        const val ENABLE_SHARED_LOGIN_RC = "enableSharedLoginForRC"
        const val ENABLE_SHARED_LOGIN_MEC_LUDO_LITE = "enableSharedLoginForMECLudoLite"
        const val ENABLE_SHARED_LOGIN_MEC_LUDO = "enableSharedLoginForMECLudo"
        const val ENABLE_SHARED_LOGIN_MEC_POKER = "enableSharedLoginForMECPoker"
        const val ENABLE_SHARED_LOGIN_MEC = "enableSharedLoginForMEC"
        const val APP_UPDATE_DATA = "APP_UPDATE_DATA"
        const val ENABLED_SOUND_FOR_LOCAL_NOTIFICATION = "enableSoundForLocalPn"
        const val FORCE_SINGLE_THREADED_RENDERING = "force_single_threaded_rendering"
        const val MANAGE_WEBVIEW_OPERATIONS_IN_BACKGROUND_THREAD = "manageWebviewInDifferentThread"
        const val SHOULD_ENABLE_LOG_DUMP = "enableLogDump"
        /**
         * Strings, not Ints. In Kotlin, comparing "1" with 1 using == does not compile, so an Int
         * code has to be converted before it can match these.
         */
        const val INVOCATION_POINT_LOBBY = "1"
        const val INVOCATION_POINT_SPLASH = "0"
        /**
         * Lower-case initiation values, one per place in the app where an initiation starts.
         */
        const val INITIATION_POINT_LOBBY = "lobby"
        const val INITIATION_POINT_MEC_SPLASH = "splash"
        const val INITIATION_POINT_REG_LOGIN = "reg_login_screen"
        const val DYNAMIC_RC_INVOCATION = "dynamic_rc_invocation"

        /**
         * The unit is part of the key text ("_s"), as in LOBBY_CONNECTION_REQUEST_TIMEOUT_MS with
         * "_ms". Changing the unit a reader assumes without changing the key misreads stored
         * values by a factor of 1000.
         */
        const val ONLINE_USER_COUNT_INTERVAL = "onlineUserCountInterval_s"
        const val LOGGER_FILE_SIZE_LIMIT_IN_KB = "loggerFileSizeLimitInKB"
        /**
         * The minutes key and the milliseconds key hold different units. 120 minutes × 60,000 =
         * 7,200,000 ms, which equals Common.DEFAULT_LOCATION_FETCH_INTERVAL_MILLISECONDS.
         */
        const val INTERVAL_BETWEEN_LOCATION_FETCH_IN_MINUTES = "intervalBetweenLocationFetchInMins"
        const val INTERVAL_BETWEEN_LOCATION_FETCH_IN_MILLISECONDS = "INTERVAL_BETWEEN_LOCATION_FETCH_IN_MILLISECONDS"
        const val KYC_MANDATORY_ENABLED = "kycMandatoryEnabled"
        const val KYC_URL = "kycUrl"
        const val KYC_URLS = "kycDeeplinkUrls"
        const val DYNAMIC_SPLASH_ASSET_URL = "dyamicSplashAssetUrl"
        const val WHATSAPP_CHAT_BOT_URL = "whatsapp_chatbot_url"
        const val WHATSAPP_ALERTS_DEFAULT_STATUS = "whatsapp_alerts_default_status"
        const val MIN_WITHDRAWAL_AMOUNT = "minWithdrawalAmount"
        const val HAPTIK_CHAT_BOT_URL = "chat_with_us_url"
        const val UPGRADE_CRASH_INSTRUCTION_URL = "upgradeCrashInstructionUrl"
        const val CONTACT_LIST = "contacts"

        const val ATTRIBUTION_ENABLED_KEY = "attributionEnabled"
        const val ATTRIBUTION_WAIT_TIME = "attribution_wait_time"
        const val ATTRIBUTION_DIRECTORY_PREFIX_KEY = "attributionDirectoryPrefix"
        const val ATTRIBUTION_DIRECTORY_SUFFIX_KEY = "attributionDirectorySuffix"
        const val ATTRIBUTION_FILE_PREFIX_KEY = "attributionPrefix"
        const val ATTRIBUTION_FILE_SUFFIX_KEY = "attributionSuffix"
        const val FILE_FINGERPRINT_IGNORE_STRING_KEY = "fileFingerprintIgnoreString"
        const val IS_NAE_RESPONSE_SENT = "isNaeResponseReceived"

        const val DISABLE_APPSFLYER_ADDCASH_EVENTS = "disableAppsflyerAddCashEvents"

        const val POST_LOGIN_OVERLAY_PAGE = "postLoginOverlayPage"
        const val REDESIGN_POST_LOGIN_OVERLAY_PAGE = "redesignPostLoginOverlayPage"

        const val DISABLE_HARDWARE_ACCELERATION_WINDOW = "disableHwAccelerationWindow"
        const val DISABLE_HARDWARE_ACCELERATION_OVERLAY = "disableHwAccelerationOverlay"
        /**
         * A plural field name, so its value may hold several ids, unlike the two single switches
         * above it.
         */
        const val HW_ACCL_ENABLED_WEBVIEW_IDS = "hwAcclEnabledWebviewIds"
        const val IS_WINDOW_WEBVIEW_CACHE_ENABLED = "isWindowCacheSupported"

        const val IS_TURBO_RUMMY_SHOWHN_ON_SPLASH = "IS_TURBO_RUMMY_SHOWHN_ON_SPLASH"
        const val IS_CONFIGURABLE_SPLASH_ENABLED = "isDynamicSplashRequired"

        /**
         * An alias: IS_CONFIGURATION_SPLASH_ENABLED is the same constant as
         * IS_CONFIGURABLE_SPLASH_ENABLED, so both read "isDynamicSplashRequired".
         */
        const val IS_CONFIGURATION_SPLASH_ENABLED = IS_CONFIGURABLE_SPLASH_ENABLED

        const val RC_CHECK_SESSION_VARS_DELAY = "rcCheckSessionVarsDelay"
        // Lobby Socket
        const val TRACK_LOBBY_SOCKET_DISCONNECTED = "trackLobbySocketDisconnected"
        /**
         * The keys in this group mix camelCase and lower case, and each is matched exactly.
         */
        const val LOBBY_SOCKET_TIMER = "lobbyHeartBeatTimer"
        const val LOBBY_CONNECTION_REQUEST_TIMEOUT_MS = "lobbyConnectionRequestTimeout_ms"
        const val LOBBY_SOCKET_MSG_CONSTANTS = "lobbysocketMsgConstant"

        /**
         * Lower snake_case key, unlike its camelCase neighbours.
         */
        const val IS_IUNITY_ALIVE_CHECK_REQUIRED = "iUnity_alive_check_required"
        const val IS_TAXONOMY_ENABLED = "isTaxonomyEnabled"
        const val LEGO_CACHE_METADATA_URL = "metadataUrl"
        const val LEGO_CACHE_METADATA_VERSION = "metadataVersion"
        /**
         * THREAD_MODE is the key, followed by its two listed values, "main" and "threadpool".
         */
        const val THREAD_MODE = "threadMode"
        const val THREAD_MAIN = "main"
        const val THREAD_DEFAULT = "threadpool"

        /**
         * The three RAP keys share one prefix and are separate fields.
         */
        const val RAP_LOG_POST_URL = "rapLogPostUrl"
        const val RAP_SCREENSHOT_ENABLED = "rapScreenshotEnabled"
        const val RAP_SCREENSHOT_QUALITY = "rapScreenshotQuality"

    }

    object SPConstants {
        /**
         * SPConstants holds names under which values are saved. Changing a value here leaves
         * entries saved under the old text unread.
         */
        const val SWITCH_CLICK_TIME_MILLIS = "SWITCH_CLICK_TIME_MILLIS"
        const val IS_FIRST_LAUNCH = "IS_FIRST_LAUNCH"
        const val SPLASH_FIRST_LAUNCH = "splash_first_launch"
        const val FALLBACK_AB_CONFIG = "fallback_ab_config"
        const val GAME_ASSETS_CONFIG = "GAME_ASSETS_CONFIG"
        const val GAME_LOCAL_ASSETS_VERSION = "GAME_LOCAL_ASSETS_VERSION"
        /**
         * The STARTED and COMPLETED keys are separate entries, so each has to be written and
         * cleared on its own.
         */
        const val DYNAMIC_RN_DOWNLOAD_COMPLETED = "DYNAMIC_RN_DOWNLOAD_COMPLETED"
        const val DYNAMIC_RN_DOWNLOAD_STARTED = "DYNAMIC_RN_DOWNLOAD_STARTED"
        const val DFM_RC_DOWNLOAD_STATUS = "DFM_RC_DOWNLOAD_STATUS"
        const val DFM_RN_DOWNLOAD_STATUS = "DFM_RN_DOWNLOAD_STATUS"
        const val CARROM_CONFIG_CONSTANT = "CARROM_CONFIG_CONSTANT"
        const val GAME_ASSETS_RETRY_MAX_ATTEMPTS = "GAME_ASSETS_RETRY_MAX_ATTEMPTS"
        const val CHAT_BOT_DATA = "CHAT_BOT_DATA"
        const val GAME_ASSETS_STATUS = "GAME_ASSETS_STATUS"
        const val SPLASH_PATH_LUDO = "SPLASH_PATH_LUDO"
        const val ADD_CASH_DL_QUERY_PARAMS = "ADD_CASH_DL_QUERY_PARAMS"
        const val LOGGED_IN_CHANNEL = "loggedInChannel"
        const val CHECK_LOGIN_DATA_SP_KEY = "check_login_data"
        const val CHECK_LOGIN_DATA_RC_SP_KEY = "check_login_data_rc"
        const val USER_ID_FOR_VERIFY_OTP = "user_id_for_otp"
        const val LOGGED_IN_STATUS = "logged_in_status"
        const val USER_ID = "user_id"
        const val LOGIN_ID = "login_id"
        const val LOGIN_CHALLENGE_KEY = "loginChallenge"
        const val AUTO_ASSIGN_USERNAME = "autoAssignUsername"
        const val LAST_LOGGED_IN_USER_ID = "LAST_LOGGED_IN_USER_ID"
        const val ONLINE_USERS = "onlineUsers"
        const val FILLED_OTP_WHILE_LOGIN = "filled_otp_while_login"
        const val LAST_INPUT_TYPE_WHILE_LOGIN = "last_input_type_while_login"
        const val LAST_REASON_CODE_WHILE_LOGIN = "last_reason_code_while_login"
        const val UPDATE_DIALOG_LAST_SHOWN_DATE = "UPDATE_DIALOG_LAST_SHOWN_DATE"
        const val UPGRADE_CONFIG_RESPONSE_KEY = "upgrade_config_response_key"
        const val UPGRADE_REMINDER_DATA = "upgrade_reminder_data"
        /**
         * Analytics names kept in this object. EVENT_NAME_REMIND_ME_LATER_BUTTON_CLICKED equals
         * the Analytics one, and EVENT_NAME_DOWNLOAD_LATEST_APP_SHOWN holds the same text as
         * Analytics.EVENT_NAME_DOWNLOAD_LATEST_APP_CLICKED.
         */
        const val EVENT_NAME_UPGRADE_SHOWN = "upgrade/dialog"
        const val EVENT_NAME_DOWNLOAD_LATEST_APP_SHOWN = "upgradeDialog/btnDownloadLatestApp"
        const val EVENT_NAME_REMIND_ME_LATER_BUTTON_CLICKED = "upgradeDialog/btnRemindMeLater"
        /**
         * Four cache keys that differ only by suffix (none, Native, Rc, Mec), each a separate
         * entry.
         */
        const val configJsonCacheData = "configJsonCache"
        const val configJsonCacheDataNative = "configJsonCacheNative"
        const val configJsonCacheDataRc = "configJsonCacheRc"
        const val configJsonCacheDataMec = "configJsonCacheMec"
        const val FCM_REGISTRATION_ID_CHANGED = "user_gcm_credentials"
        const val PREFERENCES_TAG = "NetworkCookies"
        const val USER_AGENT_NETWORK_SP_KEY = "USER_AGENT_NETWORK"
        const val USER_AGENT_SP_KEY = "USER_AGENT"
        const val USERNAME_KEY = "username"
        const val PASSWORD_KEY = "password"
        const val REMEMBER_ME_KEY = "rememberMe"
        const val MOBILE_NUMBER = "mobile"
        const val LOGIN_IMAGE_URL_SP = "login_image_url"
        const val SPLASH_IMAGE_URL_SP = "splash_image_url"
        const val MEC_LOGO_IMAGE_URL_SP = "mec_logo_image_url"
        const val SPLASH_PATH_POKER = "SPLASH_PATH_POKER"
        const val SETUP = "setup"
        const val BUILD_MODE = "build_mode"
        /**
         * Same text as Common.FILE_NAME_UNITY_LIB.
         */
        const val FILE_NAME_UNITY_LIB = "unity_lib"
        /**
         * Four separate SO file keys: download status, status, hash and extracted path.
         */
        const val SO_FILE_DOWNLOAD_STATUS_KEY = "SO_FILE_DOWNLOAD_STATUS"
        const val SO_FILE_STATUS_KEY = "SO_FILE_STATUS"
        const val SO_FILE_HASH = "SO_FILE_HASH"
        const val SO_FILES_EXTRACTED_PATH = "SO_FILES_EXTRACTED_PATH"
        const val MY_11C_VIB_PATTERN_SP = "MY_11C_VIB_PATTERN"
        const val RC_VIB_PATTERN_SP = "RC_VIB_PATTERN"
        const val PARENT_WIDTH = "PARENT_WIDTH"
        const val KYC_STATUS = "KYC_STATUS"
        const val PAN_STATUS = "PAN_STATUS"
        const val KYC_STATUS_MANDATORY = "MANDATORY_KYC_STATUS"
        const val KYC_UPDATE_DATA = "KYC_UPDATE_DATA"
        /**
         * An Int beside the KYC key names, kept as a number rather than as a key.
         */
        const val KYC_SUCCESS = 4
        const val STATE_NAME = "geolocation_state"
        const val CITY_NAME = "geolocation_city"
        /**
         * LOGGED_IN_ONCE is "spref_key_LoggedInOnce" and USER_SHARED_PREF is "sprefLoggedInOnce".
         * The two are different strings. USER_SHARED_PREF equals
         * RunTimeVars.SHARED_PREF_IS_LOGGEDIN_ONCE.
         */
        const val LOGGED_IN_ONCE = "spref_key_LoggedInOnce"
        const val LOGGED_IN_MEDIUM = "loggedInMedium"
        const val USER_SHARED_PREF = "sprefLoggedInOnce"
        const val NETWORK_SSID = "NETWORK_SSID"
        const val VERSION_NAME = "version_name"
        const val NO_UPDATE_AVAILABLE = "noUpdateAvailable"
        const val OTP_TRANSACTION_ID = "transactionId"
        const val RATIONALE_SHOWN = "RATIONALE_SHOWN"
        const val CONFIRMED_EIGHTEEN_PLUS = "CONFIRMED_EIGHTEEN_PLUS"
        /**
         * The stored key is the full text on the right, matched character for character. Editing
         * it leaves any value saved under the current text unread.
         */
        const val CONSENT_STATUS_CONTACTS_ACCESS = "CONSENTLAST_LOGGED_IN_USER_ID_STATUS_CONTACTS_ACCESS"
        const val LOCAL_NOTIF_STATUS = "local_notification_status"
        /**
         * A file name with dots, and BRANCH_SHARED_PREFERENCE below matches
         * Common.BRANCH_SHARED_PREFERENCE.
         */
        const val xmlPreferenceFile = "com.rummycircle.xml"
        const val BRANCH_SHARED_PREFERENCE = "com.rummycircle.branch.preference"
        const val USER_SESSION_DATA_SP = "sprefUserSessionData"
        /**
         * Same text as UserSessionVarKeys.RC_CACHE_FOLDER_MAP.
         */
        const val RC_CACHE_FOLDER_MAP = "RC_CACHE_FOLDER_MAP"
        const val PREF_KEY_USERNAME_FOR_DISPLAY = "PREF_KEY_USERNAME_FOR_DISPLAY"
        const val KEY_ADDRESS_CACHE = "KEY_ADDRESS_CACHE"
        const val SP_LOCATION = "sp_loc"
        const val WHATS_APP_INSTALLED_STATUS = "WHATS_APP_INSTALLED_STATUS"
    }

    object TrueCaller {
        /**
         * Lower-case "error" and "success", distinct from upper-case Common.SUCCESS.
         */
        const val TRUE_CALLER_ERROR = "error"
        const val TRUE_CALLER_SUCCESS = "success"
        const val TRUE_CALLER_PROFILE = "truecaller_profile"
        const val TRUE_CALLER_METHOD_NAME = "trueCallerData"
    }

    /**
     * Key names, fixed values and user-visible defaults, many in camelCase identifiers whose value
     * equals the identifier.
     */
    object RunTimeVars {
        const val MOBILE = "mobile"
        const val CHANNEL_ID = "channelId"
        const val IS_SWITCH_IN_PROGRESS = "isSwitchInProgress"
        const val USER_PARAMS = "userParams"
        const val USER_SESSION_VARS = "userSessionVars"
        const val gameTableState = "gameTableState"

        const val IS_POKER = "isPoker"
        const val IS_POKER_CALL = "isPokerCall"
        const val CARROM_PAYLOAD_DATA = "CARROM_PAYLOAD_DATA"
        const val PC_PAYLOAD_DATA = "PC_PAYLOAD_DATA"
        const val USER_AGENT = "userAgent"
        const val USER_AGENT_NETWORK = "userAgentNetwork"
        /**
         * A fixed default string whose device and version slots are left blank ("Android ; ;").
         * Any code that sends it sends exactly this text unless it fills those slots itself.
         */
        const val USER_AGENT_DEFAULT = "Mozilla/5.0 (Linux; Android ; ; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/54.0.2840.85 Mobile Safari/537.36"
        const val USER_AGENT_NETWORK_DEFAULT = "Dalvik/2.1.0 (Linux; ; Android ;)"
        const val IS_INSTALLMENT = "isInstallment"
        const val TICKET_ID = "ticketId"
        const val TICKET_AMOUNT = "ticketAmount"
        const val PROMO_CODE = "promo_code"
        const val BASE_URL_KEY = "baseUrl"
        const val DEVICE_INFO = "device_info"
        const val EDS_NOTIFIER_URL = "edsNotifierUrl"
        const val MRC_URL = "mrcUrl"

        const val IS_TUTORIAL_WEBVIEW = "isTutorialWebview"
        const val TUTORIAL_URL = "tutorial_url"
        const val TUTORIAL_TO_BE_LOADED = "tutorialToBeLoaded"
        const val TUTORIAL_START = "tutorialStart"
        /**
         * TUTORIAL_START and TUTORIAL_START_KEY hold different text ("tutorialStart" and
         * "tutorial_start"), as do the END pair. TUTORIAL_SOURCE and TUTORIAL_SOURCE_KEY are
         * equal.
         */
        const val TUTORIAL_START_KEY = "tutorial_start"
        const val TUTORIAL_END = "tutorialEnd"
        const val TUTORIAL_END_KEY = "tutorial_end"
        const val TUTORIAL_SOURCE = "tutorial_source"
        const val TUTORIAL_SOURCE_KEY = "tutorial_source"
        const val APP_TOGGLE_COUNT = "appToggleCount"
        const val USER_TUTORIAL_PATH = "USER_TUTORIAL_PATH"
        const val IS_LAUNCHES_FROM_SPLASH_SCREEN = "isLaunchedFromSplashScreen"
        const val VITAL_DATA_SENT = "VITAL_DATA_SENT"
        const val IS_COMING_BACK_FROM_LOGOUT = "IS_COMING_BACK_FROM_LOGOUT"
        const val IS_RC_TO_MEC_LOGOUT = "isRCtoMECLogout"
        const val IS_MEC_TO_RC_SWITCH = "isMECtoRCSwitch"
        const val IS_RC_TO_MEC_SWITCH = "isRCToMECSwitch"
        const val IS_COMING_FROM_SWITCH = "isComingFromSwitch"
        const val IS_SHARED_LOGIN_SUCCESS = "IS_SHARED_LOGIN_SUCCESS"

        /**
         * "userId" here, "user_id" in SPConstants.USER_ID and "USER_ID" in SHARED_PREF_USER_ID
         * below are three different keys.
         */
        const val USER_ID = "userId"

        const val SPLASH_IMAGE_URL = "SPLASH_IMAGE_URL"
        const val LOGIN_IMAGE_URL = "LOGIN_IMAGE_URL"
        const val MEC_LOGO_IMAGE_URL = "MEC_LOGO_IMAGE_URL"

        const val IS_CASH_PLAYER = "isCashPlayer"
        const val email = "email"
        const val CURRENCY_INR = "INR"
        const val FIREBASE_APP_INSTANCE_ID = "firebase_app_instance_id"
        const val APP_TIMER_ENABLED = "appTimerEnabled"
        const val APP_TIMER_INITIAL_DELAY = "appTimerInitialDelay"
        const val APP_TIMER_RESUME_WINDOW = "appTimerResumeWindow"
        const val APP_TIMER_REPEAT_INTERVAL = "appTimerRepeatInterval"
        const val SHOW_PN_FOR_MISSED_MOVES = "showPnForMissedMoved"
        const val REMINDER_COUNT = "reminderCount"
        const val REMINDER_INTERVAL = "reminderInterval"
        /**
         * An Int count and a Float interval. 0.1f is not exact in binary: widened to Double it
         * becomes 0.10000000149011612, not 0.1. In Kotlin a Float and a Double cannot be compared
         * with ==.
         */
        const val DEFAULT_REMINDER_COUNT = 3
        const val DEFAULT_REMINDER_INTERVAL = 0.1f
        const val PRODUCT_FLAVOR_BOT_EVENTS = "bot_events"
        const val ACTIVE_PRODUCT_FLAVOR = "ACTIVE_PRODUCT_FLAVOR"
        const val IS_MEC_TO_RC_BACK_SUPPORTED = "isMecToRcBackSupported"

        const val PURCHASE_MODEL = "purchase_model"
        const val SOURCE_ON_INVOCATION = "sourceOfInvocation"

        const val bafRefCodeFromUTMParams = "bafRefCodeFromUTMParams"

        const val utmFlow = "utmFlow"
        const val regFlow = "regFlow"
        const val utmParamUserName = "utmParamUserName"

        /**
         * IS_DOWNLOAD_IN_PROGRESS and isDownloadInProgress hold the same text, so both name one
         * key.
         */
        const val IS_ADD_CASH_IN_PROGRESS = "isAddCashInProgress"
        const val IS_DOWNLOAD_IN_PROGRESS = "isDownloadInProgress"
        const val isDownloadInProgress = "isDownloadInProgress"
        const val IS_LOBBY_LOAD_IN_PROGRESS = "isLobbyLoadInProgress"

        const val SHARED_PREF_USER_NAME = "username"
        const val SHARED_PREF_USER_ID = "USER_ID"
        const val SHARED_PREF_IS_LOGGEDIN_ONCE = "sprefLoggedInOnce"
        const val isGTOpenViaPN = "isGTOpenViaPN"

        /**
         * Field names for the lowest allowed version and the forced-update list.
         */
        const val minAllowedVersion = "minAllowedVersion"
        const val forceUpdateVersionList = "forceUpdateVersionList"

        const val ID = "id"
        const val ITEM_ID = "item_id"
        const val METADATA = "metadata"
        const val isMECFirstLaunch = "isMECFirstLaunch"
        const val isFirstTimeRNLaunch = "isFirstTimeRNLaunch"
        const val SESSION_ID = "sessionId"
        const val upgradeDialogState = "upgradeDialogState"

        const val isPIPEnabled = "isPIPEnabled"
        const val isForceUpgradeRequired = "isForceUpgradeRequired"
        const val isUpgradeRequired = "isUpgradeRequired"
        const val appUpgradeData = "appUpgradeData"
        const val upgradeBeforeLoginABConfig = "upgradeBeforeLoginABConfig"
        /**
         * User-visible default text, shown as written.
         */
        const val upgradeTitleDefault = "An updated version of the app is now available. Click on Upgrade Now to enjoy the best rummy experience"

        const val updateTips = "updateTips"
        const val updatePointOne = "updatePointOne"
        const val updatePointTwo = "updatePointTwo"
        const val updatePointThree = "updatePointThree"
        const val updatePointFour = "updatePointFour"
        /**
         * The key is the short "tid", not "tableId".
         */
        const val tableId = "tid"
        const val gameId = "gameId"

        const val appsFlyerAttributionInitStartTS = "appsFlyerAttributionInitStartTS"
        const val ATTRIBUTION_URL = "ATTRIBUTION_URL"
        const val IS_ATTRIBUTION_SENT = "isAttributionSent"
        const val ERROR_CODE = "errorCode"

        const val TOAST = "toast"
        const val dynamicTurboUrl = "dynamicTurboUrl"

        /**
         * Equal to Common.SOURCE ("source").
         */
        const val ADD_CASH_SOURCE = "source"

        const val isUnityOnTop = "isUnityOnTop"
        const val isLudoDLJourney = "isLudoDLJourney"
        const val isPokerDLJourney = "isPokerDLJourney"
        const val STARTED_VENDOR_JOURNEY = "startedVendorJourney"
        const val FROM_POKER_TO_RC_WEBVIEWS = "FROM_POKER_TO_RC_WEBVIEWS"
        const val mecPrimaryAssets = "mecPrimaryAssets"
        const val oemAppUrls = "oemAppUrls"

        const val FIRST_LOGIN = "firstLogin"
        const val IS_POST_LOGIN_REGISTER = "isPostLoginRegister"
        /**
         * "is_connected" here is a different key from Common.IS_CONNECTED "isConnected".
         */
        const val IS_CONNECTED = "is_connected"
        const val IS_DEBUG = "is_debug"
        const val IS_LOGGER_AVAILABLE = "isLoggerAvailable"
        const val IP_ADDRESS = "IP_ADDRESS"
        const val SSID = "ssid"

        /**
         * The four XML_ keys share a prefix and differ only in their last part.
         */
        const val XML_apkurl = "XML_apkurl"
        const val XML_maxVersion = "XML_maxVersion"
        const val XML_minVersion = "XML_minVersion"
        const val XML_versionName = "XML_versionName"

        const val carromConfig = "carromConfig"

    }

    /**
     * Mixes permission names, states, dialog keys and GIF file names.
     */
    object PermissionConstants {
        const val PERMISSION_TYPE = "PERMISSION_TYPE"
        const val IS_GOING_TO_SETTINGS = "IS_GOING_TO_SETTINGS"
        const val IS_HARD_DENY = "IS_HARD_DENY"
        const val IS_BEFORE_SYSTEM_DIALOG = "IS_BEFORE_SYSTEM_DIALOG"
        const val ORIGIN_ID = "ORIGIN_ID"
        const val REQUEST_PERMISSION = "REQUEST_PERMISSION"
        /**
         * File names for the permission animations. Joining PERMISSION_GIF with one gives, for
         * example, "/PermissionGIFS/permissionCamera.gif", and each name must match its file
         * exactly.
         */
        const val PERMISSION_AUDIO_FILE_PATH = "audioPermission.gif"
        const val PERMISSION_CONTACTS_FILE_PATH = "permissionContacts.gif"
        const val PERMISSION_LOCATION_FILE_PATH = "permissionLocationn.gif"
        const val PERMISSION_CAMERA_FILE_PATH = "permissionCamera.gif"
        const val PERMISSION_PHOTO_FILE_PATH = "permissionPhotoVideo.gif"
        const val PERMISSION_CALENDER_FILE_PATH = "permissionCalendar.gif"
        const val PERMISSION_GIF = "/PermissionGIFS/"
        /**
         * An Int error code.
         */
        const val PERMISSION_DONT_DO_ERROR_CODE = 1020
        const val RUNTIME_PERMISSION_DIALOG = "runtime_permission_dialog"
        /**
         * Three upper-case state values, compared as exact text.
         */
        const val PERMISSION_STATE_GRANTED = "GRANTED"
        const val PERMISSION_STATE_HARD_DENIED = "HARD_DENIED"
        const val PERMISSION_STATE_RATIONAL = "RATIONAL"
        const val PERMISSION_FIRST_TIME_ASK = "PERMISSION_FIRST_TIME_ASK"
        const val IS_SHOW_OLD_PERM_DIALOGUE = "IS_SHOW_OLD_PERM_DIALOGUE"
        /**
         * Short labels, not platform permission strings. The platform's name for location, for
         * example, is android.permission.ACCESS_COARSE_LOCATION, so these cannot be passed to
         * Android permission APIs as they are. PERMISSION_STORAGE and
         * PERMISSION_WRITE_EXTERNAL_STORAGE are equal.
         */
        const val PERMISSION_READ_PHONE_STATE = "READ_PHONE_STATE"
        const val PERMISSION_RECEIVE_SMS = "RECEIVE_SMS"
        const val PERMISSION_WRITE_CALENDAR = "WRITE_CALENDAR"
        const val PERMISSION_STORAGE = "WRITE_EXTERNAL_STORAGE"
        const val PERMISSION_STORAGE_ONLY = "STORAGE"
        const val PERMISSION_CALL_PHONE = "CALL_PHONE"
        const val PERMISSION_COARSE_LOCATION = "COARSE_LOCATION"
        const val PERMISSION_FINE_LOCATION = "FINE_LOCATION"
        const val PERMISSION_ANALYTICS = "PERMISSION_ANALYTICS"
        const val PERMISSION_READ_CALL_LOG = "READ_CALL_LOG"
        const val PERMISSION_READ_SMS = "READ_SMS"
        const val PERMISSION_READ_CONTACTS = "CONTACTS"
        const val PERMISSION_GET_ACCOUNTS = "GET_ACCOUNTS"
        const val PERMISSION_CAMERA = "CAMERA"
        const val PERMISSION_RECORD_AUDIO = "RECORD_AUDIO"
        const val PERMISSION_BLUETOOTH = "BLUETOOTH"
        const val PERMISSION_WRITE_EXTERNAL_STORAGE = "WRITE_EXTERNAL_STORAGE"
        const val PERMISSION_READ_EXTERNAL_STORAGE = "READ_EXTERNAL_STORAGE"
        const val PERMISSION_WRITE_CONTACTS = "WRITE_CONTACTS"
        const val PERMISSION_ACCESS_NETWORK_STATE = "NETWORK_STATE"
        const val PERMISSION_ACCESS_WIFI_STATE = "WIFI_STATE"
        const val PERMISSION_CHANGE_NETWORK_STATE = "CHANGE_NETWORK_STATE"
        const val PERMISSION_CHANGE_WIFI_STATE = "CHANGE_WIFI_STATE"
        const val PERMISSION_WAKE_LOCK = "WAKE_LOCK"
        const val PERMISSION_VIBRATE = "VIBRATE"
        const val PERMISSION_READ_CALENDAR = "READ_CALENDAR"
        const val PERMISSION_NOTIFICATION = "NOTIFICATION"
    }

    object AttributionConstants {
        /**
         * Lower snake_case keys sharing the ATTRIB_ prefix.
         */
        const val ATTRIB_IS_REVERIE_FLAVOR = "is_reverie_flavor"
        const val ATTRIB_USER_ID = "user_id"
        const val ATTRIB_IS_DEBUG_ENABLED = "is_debug_enabled"
        const val ATTRIB_HOST_URL = "host_url"
        const val ATTRIB_DEVICE_ID = "device_id"
        const val ATTRIB_SESSION_ID = "session_id"
        const val ATTRIB_IS_OEM_STORE = "is_oem_store"

        const val KEY_NAE_CONNECTION_TYPE = "connection_type"
        /**
         * DEFAULT_* constants are fallback values, while the constants of the same name without
         * DEFAULT_ are the keys those values are stored under.
         */
        const val DEFAULT_ATTRIBUTION_DIRECTORY_PREFIX = "rc-"
        const val RC_ATTRIBUTION_DIRECTORY_PREFIX = "RC_ATTRIBUTION_DIRECTORY_PREFIX"
        const val DEFAULT_ATTRIBUTION_DIRECTORY_FINGERPRINT_IGNORE_STRING = "2a85c4f122ebcc8164f7de0e5f2f237cf6ae1b13"
        const val ATTRIBUTION_DIRECTORY_FINGERPRINT_IGNORE_STRING = "ATTRIBUTION_DIRECTORY_FINGERPRINT_IGNORE_STRING"
        const val DEFAULT_ATTRIBUTION_DIRECTORY_SUFFIX = ""
        const val ATTRIBUTION_DIRECTORY_SUFFIX = "ATTRIBUTION_DIRECTORY_SUFFIX"
        const val DEFAULT_ATTRIBUTION_FILE_PREFIX = "RummyCircle_"
        const val RC_ATTRIBUTION_FILE_PREFIX = "RC_ATTRIBUTION_FILE_PREFIX"
        const val DEFAULT_ATTRIBUTION_FILE_FINGERPRINT_IGNORE_STRING = ""
        const val ATTRIBUTION_FILE_FINGERPRINT_IGNORE_STRING = "ATTRIBUTION_FILE_FINGERPRINT_IGNORE_STRING"
        /**
         * A file suffix with an underscore and extension, joined after a file prefix such as
         * DEFAULT_ATTRIBUTION_FILE_PREFIX.
         */
        const val DEFAULT_ATTRIBUTION_FILE_SUFFIX = "_v.apk"
        const val ATTRIBUTION_FILE_SUFFIX = "ATTRIBUTION_FILE_SUFFIX"
        /**
         * FT_ATTRIBUTION_DIRECTORY_PREFIX equals DEFAULT_ATTRIBUTION_DIRECTORY_PREFIX ("rc-").
         */
        const val FT_ATTRIBUTION_DIRECTORY_PREFIX = "rc-"
        const val FT_ATTRIBUTION_FILE_PREFIX = "My11Circle_"
        const val IS_ATTRIBUTION_ENABLED = "IS_ATTRIBUTION_ENABLED"
        /**
         * An Int flag (1), not a Boolean, so it is tested by number.
         */
        const val DEFAULT_IS_ATTRIBUTION_ENABLED = 1
        const val PROPERTY_REG_ID = "registration_id_2"
        const val PROPERTY_REG_ID_EXISTING = "PROPERTY_REG_ID_EXISTING"
        const val ACTION = "action"
        const val AA_ID = "aaid"
        const val MIN_WITHDRAW_URL = "minWithdrawAmtUrl"
        const val M_PLAYER_ID = "mplayerid"
        const val REGISTRATION_METHOD = "registration_method"
        const val ON_CONVERSION_DATA_SUCCESS = "on_Conversion_Data_Success"
        const val ON_CONVERSION_DATA_FAIL = "on_Conversion_Data_Fail"
        const val ON_ATTRIBUTION_FAILURE = "on_Attribution_Failure"
        const val ON_APP_OPEN_ATTRIBUTION = "on_App_Open_Attribution"
        const val ON_DEEP_LINKING = "on_Deep_Linking"
        const val ON_PARAM_ERROR = "on_Param_Error"
        const val ON_NAE_ATTRIBUTION_COMPLETED = "on_Nae_Attribution_Completed"
        const val ON_NAE_ATTRIBUTION_FAILURE = "on_Nae_Attribution_Failure"
        const val GET_APPS_FLYER_ATTRIBUTION = "getAppsFlyerAttribution"
        const val GET_NAE_ATTRIBUTION = "getNaeAttribution"
        const val GET_NAE_PARAM = "getParam"
        /**
         * Channel ids held as Strings. "6003".toInt() == 6003 matches LUDO_CHANNEL_ID_NUMBER and
         * LudoConstants.LUDO_CHANNEL_ID, and "4003" matches PokerConstants.POKER_CHANNEL_ID.
         */
        const val RC_CHANNEL_ID = "3"
        const val LUDO_CHANNEL_ID = "6003"
        const val POKER_CHANNEL_ID = "4003"
        const val REVERIE_CHANNEL_ID = "2003"
        const val LUDO_CHANNEL_ID_NUMBER = 6003
        const val DATA = "data"
        /**
         * Four distinct Int codes, 890 to 893.
         */
        const val LOGGED_IN_VIA_FB = 891
        const val LOGGED_IN_VIA_RC = 890
        const val REGISTER_VIA_FB = 892
        const val REGISTER_VIA_RC = 893
        /**
         * Asset pack names pair with folder names: x64 with "64BitFiles", x86 with "32BitFiles".
         */
        const val x64_BIT_SO_FILE_ASSET_PACK_NAME = "x64sofiles"
        const val x86_BIT_SO_FILE_ASSET_PACK_NAME = "x86sofiles"
        const val x64_BIT_SO_FOLDER_NAME = "64BitFiles"
        const val x86_BIT_SO_FOLDER_NAME = "32BitFiles"
        const val ATTRIBUTION_URL_ZK = "attributionUrl"
        const val REVERIE_ATTRIBUTION_URL_ZK = "reverieAttributionUrl"
        const val REVERIE_ATTRIBUTION_URL = "REVERIE_ATTRIBUTION_URL"
        const val VALUE = "value"
        const val ENABLE_TRUE_CALLER = "enableTrueCaller"
        const val EDS_NGT_THRESHOLD = "edsNgtWaitThresholdPostAuth"
        const val SHOW_PN = "showPn"

        /**
         * Lower-case timer names, distinct from NotificationConstants' "extra_time" and
         * "main_time".
         */
        const val GRACE_MOVE = "gracemove"
        const val PLR_MOVE = "plrmove"
        /**
         * A Long. Read as milliseconds, 120000 is two minutes.
         */
        const val DEFAULT_AUTO_PLAY_TIMER = 120000L
        /**
         * Two distinct Int ids, 10101010 and 20202020.
         */
        const val DEFAULT_LOCAL_NOTIFICATION_ID = 10101010
        const val DEFAULT_CLOSE_NOTIFICATION_ID = 20202020
        const val DEFAULT_GRACE_MOVE_TITLE = "\u26a0\ufe0f Extra time running"
        const val DEFAULT_GRACE_MOVE_MESSAGE = "Join back your game now"
        const val DEFAULT_PLR_MOVE_TITLE = "It\u2019s your turn \u2664"
        const val DEFAULT_PLR_MOVE_MESSAGE = "Join back your game now"
        const val DEFAULT_AUTOPLAY_MOVE_TITLE = "You\u2019ve been put on auto-play"
        const val DEFAULT_AUTOPLAY_MOVE_MESSAGE = "Join back your game now"

        const val KEY_PRIMARY_LANGUAGE= "primary_language"
        const val KEY_SECONDARY_LANGUAGE = "secondary_language"

        /**
         * APPSFLYER_DEPOSIT_TYPE is a key, and APPSFLYER_DEPOSIT_FTD and APPSFLYER_DEPOSIT_RD are
         * lower-case values stored under it.
         */
        const val APPSFLYER_ADD_CASH_EVENT_FTD = "af_purchase"
        const val APPSFLYER_ADD_CASH_EVENT_RD = "repeat_purchase"
        const val APPSFLYER_ADD_CASH_REVENUE = "af_revenue"
        const val APPSFLYER_ADD_CASH_CURRENCY = "af_currency"
        const val APPSFLYER_FACEBOOK = "fb"
        const val APPSFLYER_DEPOSIT_TYPE = "deposit_type"
        const val APPSFLYER_DEPOSIT_FTD = "ftd"
        const val APPSFLYER_DEPOSIT_RD = "rd"

        /**
         * Three amount keys in camelCase, matched as written.
         */
        const val WTD_AMOUNT = "wtdAmount"
        const val ACTUAL_COW_AMOUNT = "actualCowAmount"
        const val INTENDED_COW_AMOUNT = "intendedCowAmount"

        const val KEY_APPSFLYER_ATTRIBUTION_RECEIVED = "KEY_APPSFLYER_ATTRIBUTION_RECEIVED"
        const val KEY_NAE_CARRIER_NAME = "userMobileCarrier"
        const val IS_COMING_BACK_FROM_UNITY = "IS_COMING_BACK_FROM_UNITY"
        const val APPSFLYER_MEC_LOBBY_LOAD = "mec_lobby_load"
        const val APPSFLYER_LUDO_LOBBY_LOAD = "ludo_lobby_load"

        const val APPSFLYER_LOGIN_METHOD = "login_method"
        const val APPSFLYER_FORM = "form"

        /**
         * A single lower-case resource pack name with no separators.
         */
        const val AUTO_PLAY_RES_PACK = "autoplayrespack"

    }
}
