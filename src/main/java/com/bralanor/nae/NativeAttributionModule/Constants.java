/*
 * Holds the string constants of the attribution module: key names for data and storage, event
 * names, defaults, names of device fields and channel ids kept as digit strings, plus APP_KEYS, a
 * set built from nine of those key names. Every field except APP_KEYS is a compile-time constant
 * String. Other classes get the value inlined when they are compiled, so they must be rebuilt
 * after a value here changes.
 */
package com.bralanor.nae.NativeAttributionModule;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class Constants {

    // Attribution data keys
    public static final String KEY_APPSFLYER_DATA = "appsflyerReferralData";
    /**
     * Compare these keys with equals, not ==, against strings taken from parsed JSON or storage,
     * since only literals and constants are interned.
     */
    public static final String KEY_BRANCH_DATA = "branchReferralData";
    public static final String KEY_REQ_QUERY_PARAM = "reqQueryParams";
    public static final String KEY_AF_STATUS = "af_status";
    public static final String KEY_AF_MESSAGE = "af_message";
    public static final String KEY_REFERRER_URL = "referrerUrl";
    public static final String KEY_REFERRER_HOST = "referrerHost";

    // Attribution eventNames
    public static final String ATTRIBUTION_EVENT_INSTALL = "install";
    /**
     * The event values do not follow their constant names by one pattern: MEC_AF_SWITCHAPP is
     * "af_ft_switchapp" without "np", RC_AF_SWITCHAPP is "af_switchapp", and
     * POKER_COMPLETE_REGISTER is "af_complete_registration". Go by the value when matching an
     * incoming event. Values mix cases such as "appLaunch" with snake_case, and string matching is
     * case-sensitive. Every value in this group is distinct, so no constant can stand in for
     * another.
     */
    public static final String ATTRIBUTION_EVENT_FT_INSTALL = "ft_install";
    public static final String ATTRIBUTION_EVENT_MEC_AF_INSTALL = "af_np_ft_install";
    public static final String ATTRIBUTION_EVENT_MEC_AF_RE_INSTALL = "af_np_ft_reinstall";
    public static final String ATTRIBUTION_EVENT_PC_INSTALL = "pc_install";
    public static final String ATTRIBUTION_EVENT_PC_AF_INSTALL = "af_np_pc_install";
    public static final String ATTRIBUTION_EVENT_PKR_INSTALL = "pkr_install";
    public static final String ATTRIBUTION_EVENT_APP_LAUNCH = "appLaunch";
    public static final String ATTRIBUTION_EVENT_FT_APP_LAUNCH = "ft_appLaunch";
    public static final String ATTRIBUTION_EVENT_MEC_AF_APP_LAUNCH = "af_np_ft_appLaunch";
    public static final String ATTRIBUTION_EVENT_LUDO_APP_LAUNCH = "ludo_appLaunch";
    public static final String ATTRIBUTION_EVENT_LUDO_AF_APP_LAUNCH = "af_np_ludo_appLaunch";
    public static final String ATTRIBUTION_EVENT_PKR_APP_LAUNCH = "pkr_appLaunch";
    public static final String ATTRIBUTION_EVENT_PKR_AF_APP_LAUNCH = "af_np_pkr_appLaunch";
    public static final String ATTRIBUTION_EVENT_LUDO_INSTALL = "ludo_install";
    public static final String ATTRIBUTION_EVENT_LUDO_AF_INSTALL = "af_np_ludo_install";
    public static final String ATTRIBUTION_EVENT_AF_PKR_INSTALL = "af_np_pkr_install";
    public static final String ATTRIBUTION_EVENT_LOGIN = "login";
    public static final String ATTRIBUTION_EVENT_FT_LOGIN = "ft_login";
    public static final String ATTRIBUTION_EVENT_MEC_AF_LOGIN = "af_np_ft_login";
    public static final String ATTRIBUTION_EVENT_AF_LOGIN = "af_login";
    public static final String ATTRIBUTION_EVENT_LUDO_LOGIN = "ludo_login";
    public static final String ATTRIBUTION_EVENT_LUDO_AF_LOGIN = "af_np_ludo_login";
    public static final String ATTRIBUTION_EVENT_PKR_AF_LOGIN = "af_np_pkr_login";
    public static final String ATTRIBUTION_EVENT_POKER_COMPLETE_REGISTER = "af_complete_registration";
    public static final String ATTRIBUTION_EVENT_POKER_AF_REGISTER = "af_np_pkr_register";
    public static final String ATTRIBUTION_EVENT_POKER_AF_SWITCHAPP = "af_poker_switchapp";
    public static final String ATTRIBUTION_EVENT_DEPOSIT_SUCCESS = "deposit_success";
    public static final String ATTRIBUTION_EVENT_FT_DEPOSIT_SUCCESS = "ft_deposit_success";
    public static final String ATTRIBUTION_EVENT_MEC_AF_DEPOSIT_SUCCESS = "af_np_ft_deposit_success";
    public static final String ATTRIBUTION_EVENT_REGISTER = "register";
    public static final String ATTRIBUTION_EVENT_FT_REGISTER = "ft_register";
    public static final String ATTRIBUTION_EVENT_MEC_AF_REGISTER = "af_np_ft_register";
    public static final String ATTRIBUTION_EVENT_SWITCH_APP = "switchapp";
    public static final String ATTRIBUTION_EVENT_FT_SWITCH_APP = "ft_switchapp";
    public static final String ATTRIBUTION_EVENT_MEC_AF_SWITCHAPP = "af_ft_switchapp";
    public static final String ATTRIBUTION_EVENT_RC_AF_SWITCHAPP = "af_switchapp";
    public static final String ATTRIBUTION_EVENT_LUDO_SWITCH_APP = "ludo_switchapp";
    public static final String ATTRIBUTION_EVENT_LUDO_AF_SWITCHAPP = "af_ludo_switchapp";
    public static final String ATTRIBUTION_EVENT_PC_SWITCH_APP = "pc_switchapp";
    public static final String ATTRIBUTION_EVENT_PKR_SWITCH_APP = "pkr_switchapp";
    public static final String ATTRIBUTION_EVENT_SWITCH_APP_SUCCESS = "switch_app_success";
    public static final String ATTRIBUTION_EVENT_PKR_AF_LOBBY_LOAD = "af_np_pkr_lobbyload";
    public static final String ATTRIBUTION_EVENT_LUDO_AF_REGISTER = "af_np_ludo_register";
    public static final String ATTRIBUTION_EVENT_AF_LOBBY_LOAD = "af_lobbyload";
    public static final String ATTRIBUTION_EVENT_LUDO_AF_LOBBY_LOAD = "af_np_ludo_lobbyload";
    public static final String ATTRIBUTION_EVENT_LUDO_REGISTER = "ludo_register";
    public static final String ATTRIBUTION_EVENT_LUDO_LOBBY_LOAD = "ludo_lobbyload";
    public static final String ATTRIBUTION_EVENT_RC_AF_REGISTER = "af_np_register";
    public static final String ATTRIBUTION_EVENT_RC_AF_RE_INSTALL = "af_np_reinstall";
    public static final String ATTRIBUTION_EVENT_RC_AF_INSTALL = "af_np_install";
    public static final String ATTRIBUTION_EVENT_RC_AF_APP_LAUNCH = "af_np_appLaunch";
    public static final String ATTRIBUTION_EVENT_RC_AF_LOGIN = "af_np_login";
    public static final String ATTRIBUTION_EVENT_RC_AF_DEPOSIT_SUCCESS = "af_np_deposit_success";
    public static final String ATTRIBUTION_EVENT_UPGRADE = "upgrade";
    public static final String ATTRIBUTION_EVENT_FT_UPGRADE = "ft_upgrade";
    public static final String ATTRIBUTION_EVENT_MEC_AF_UPGRADE = "af_ft_upgrade";
    public static final String ATTRIBUTION_EVENT_RC_AF_UPGRADE = "af_upgrade";
    public static final String ATTRIBUTION_EVENT_LUDO_UPGRADE = "ludo_upgrade";
    public static final String ATTRIBUTION_EVENT_LUDO_AF_UPGRADE = "af_ludo_upgrade";
    public static final String ATTRIBUTION_EVENT_MEC_DOWNLOAD_STATUS = "secondary_app_status";
    public static final String ATTRIBUTION_EVENT_SWITCH_APP_RC_NEW = "rummy_btn2_click";
    public static final String ATTRIBUTION_EVENT_SWITCH_APP_LUDO_NEW = "ludo_btn2_click";
    public static final String ATTRIBUTION_EVENT_SWITCH_APP_POKER_NEW = "poker_btn2_click";

    /**
     * The qualified forward references to constants declared below are legal and give the real
     * strings, not null, because constant Strings are inlined rather than read from fields that
     * are not yet set. The nine values are distinct, so the set has nine entries. DATA_FINGERPRINT
     * and DATA_URL's neighbours outside this list, such as DATA_FINGERPRINT, are not members, so a
     * contains test on "fingerprint" returns false.
     */
    public static final Set<String> APP_KEYS = new HashSet<>(Arrays.asList(Constants.DATA_FINGERPRINT_FILE_PREFIX, Constants.DATA_FINGERPRINT_DIRECTORY_PREFIX, Constants.DATA_FINGERPRINT_FILE_SUFFIX, Constants.DATA_FINGERPRINT_DIRECTORY_SUFFIX, Constants.DATA_FINGERPRINT_DIRECTORY_FALLBACK_FP, Constants.DATA_FINGERPRINT_FILE_FALLBACK_FP, Constants.DATA_URL,
            Constants.DATA_FINGERPRINT_TYPE, Constants.DATA_INSTALL_FLAG));

    /**
     * Key names for fingerprint entries. DATA_FINGERPRINT and FINGERPRINT share the value
     * "fingerprint", and DATA_INSTALL_FLAG equals INSTALL_FLAG, so either constant of a pair names
     * the same key.
     */
    public static final String DATA_FINGERPRINT_FILE_PREFIX = "file_prefix";
    public static final String DATA_FINGERPRINT_DIRECTORY_PREFIX = "directory_prefix";
    public static final String DATA_FINGERPRINT_FILE_SUFFIX = "file_suffix";
    public static final String DATA_FINGERPRINT_DIRECTORY_SUFFIX = "directory_suffix";
    public static final String DATA_FINGERPRINT = "fingerprint";
    public static final String DATA_FINGERPRINT_TYPE = "fingerprint_type";
    public static final String DATA_FINGERPRINT_DIRECTORY_FALLBACK_FP = "directory_fingerprint_fallback";
    public static final String DATA_FINGERPRINT_FILE_FALLBACK_FP = "file_fingerprint_fallback";
    public static final String DATA_URL = "url";
    public static final String DATA_INSTALL_FLAG = "install_flag";
    public static final String FINGERPRINT = "fingerprint";


    /**
     * Defaults named after the DATA_FINGERPRINT_* keys above. The pairing is by name only; nothing
     * in this class links a default to its key.
     */
    public static final String DEFAULT_DIRECTORY_PREFIX = "rc-";
    public static final String DEFAULT_FILE_PREFIX = "GameApp_";
    public static final String DEFAULT_FILE_SUFFIX = "_v.apk";
    public static final String DEFAULT_DIRECTORY_SUFFIX = "";
    public static final String DEFAULT_DIRECTORY_FALLBACK_STRING = "";
    public static final String DEFAULT_DIRECTORY_FINGERPRINT_SEPARATOR = "-";
    public static final String DEFAULT_FILE_FALLBACK_STRING = "";


    public static final String APP_ATTRIBUTION_FILE = "appAttribution";


    public static final String CURRENT_TIME = "clientTime";
    public static final String DEVICE_ID = "deviceId";
    public static final String OS_VERSION = "osVersion";
    public static final String OS = "os";
    public static final String LAT_KEYNAME = "limitAdwrdsTrckngStatus";
    public static final String GAID = "gaid";



    /**
     * The standard media type string for JSON.
     */
    public static final String CONTENT_TYPE = "application/json";

    public static final String SHARED_PREFS_RESPONSE = "response";

    /**
     * The leading "~" and "+" characters are part of those keys and must be kept when looking them
     * up.
     */
    public static final String KEY_install_time = "install_time";
    public static final String KEY_IS_FIRST_LAUNCH = "is_first_launch";
    public static final String KEY_REFERRING_LINK = "~referring_link";
    public static final String KEY_CLICKED_BRANCH_LINK = "+clicked_branch_link";
    public static final String KEY_IS_FIRST_SESSION = "+is_first_session";

    public static final String INSTALL_FLAG = "install_flag";



    /**
     * Channel ids are digit strings, not numbers. Compare them with equals against string input,
     * and convert one side first when comparing with an int. The four values are distinct.
     */
    public static final String RUMMY_CHANNEL_ID = "3";
    public static final String POKER_CHANNEL_ID = "4003";
    public static final String LUDO_CHANNEL_ID = "6003";
    public static final String REVERIE_CHANNEL_ID = "2003";
}
