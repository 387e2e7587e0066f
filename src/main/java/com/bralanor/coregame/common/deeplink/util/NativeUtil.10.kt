package com.bralanor.coregame.common.deeplink.util

import android.app.Activity
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.R
import com.bralanor.coregame.common.utility.attributions.controller.AppsFlyerUtilityController
import com.bralanor.coregame.common.utility.crashlytics.CrashlyticsUtility
import com.bralanor.coregame.common.utility.flavor.Flavor
import com.bralanor.coregame.common.utility.flavor.FlavorManager
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.common.utility.native_.UrlUtility
import com.bralanor.coregame.common.utility.runtimevars.RunTimeVarsUtility
import com.bralanor.coregame.unitymodule.model.config.RummyEnums
import com.bralanor.coregame.unitymodule.model.config.UpgradeBeforeLoginABModel
import com.bralanor.coregame.unitymodule.model.config.UpgradeReminderData
import com.bralanor.pglocation.communication.LocationCommunicationManager
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import java.util.Date
import java.util.HashMap

object NativeUtil {

val TAG : String = Logger.makeLogTag(NativeUtil::class.java)


private var isRNViewLoaded:Boolean = false

private var isRNLobbyLoadedOnce : Boolean = false

private var splashBitmapImage: Bitmap? = null

private var isUnityAppInBackground : Boolean = false


private var acrGtMicroAppUrl:kotlin.String = ""

private var acrMicroAppUrl: String = ""

private var analyticsTimeOut:Int = 0

private var analyticsSyncWorkerTimeout : Long = 0

private var inferHtmlDLBasedOnOrientation:Boolean = false

private var addressFormUrl:String = ""
fun setAddressFormUrl(setAddressFlowUrl:String) {
    addressFormUrl=setAddressFlowUrl
}


/**
 * Reading this before setAddCashUrlNew throws UninitializedPropertyAccessException. The same holds
 * for the other lateinit fields.
 */
private lateinit var addCashUrlNew:String
fun setAcrGtMicroAppUrl(acrGtMicroAppUrl: String) {
    this.acrGtMicroAppUrl = acrGtMicroAppUrl
}

fun setAcrMicroAppUrl(acrMicroAppUrl: String) {
    this.acrMicroAppUrl = acrMicroAppUrl
}

fun setAddCashUrlNew(addCashUrlNewOrDeposit:String) {
    this.addCashUrlNew=addCashUrlNewOrDeposit
}

private lateinit var addCashUrlGameTable: String
fun setAddCashUrlGameTable(addCashUrlNewOrDeposit: String) {
    this.addCashUrlGameTable=addCashUrlNewOrDeposit
}

/**
 * Each entry of pathForUsers is read as [remainder, divisor] and needs at least two elements. The
 * first entry whose divisor leaves that remainder decides the result: type != 0. For example,
 * userId 1234 with [4, 10] matches because 1234 % 10 == 4. A divisor of 0 throws
 * ArithmeticException, and with no match the result is false.
 */
private fun matchesModForUpgradeAB(pathForUsers: List<List<Int>>, type: Int, userId: Long, modValue: Int): Boolean {
    for (modArray in pathForUsers) {
        if ((userId ?: 0) % modArray[1] == modArray[0].toLong()) {
            return type != 0
        }
    }
    return false
}

private fun isCurrentEnvironment(setupString: String?): Boolean {
    val environment = setupString?.replace("https://", "")?.substring(0, 5)
    return environment == MrcConstants.ENV_PROD ||
            environment == MrcConstants.ENV_FICKLE ||
            environment == MrcConstants.ENV_BETA
}

fun setEnvironment(activity: Activity) {
    Logger.d(TAG, "setEnvironment")
    val setupString = activity.intent.getStringExtra("setup_string")
    var buildMode = activity.intent.getStringExtra("build_mode")
    Logger.d(TAG, "setEnvironment(): setup: $setupString mode: $buildMode")
    if (TextUtils.isEmpty(buildMode)) {
        buildMode = RummyEnums.BuildMode.DEFAULT.name
    }
    // An unrecognised build_mode name makes valueOf throw IllegalArgumentException. Only an empty
    // or missing value falls back to DEFAULT.
    val mode = buildMode?.let { RummyEnums.BuildMode.valueOf(it) } ?: RummyEnums.BuildMode.DEFAULT
    val updateURI = if (FlavorManager.isAnyRCFlavor())
        "mobileapp/update.json"
    else
        "mobileapp/fantasyAndroidUpdate.json"
    Logger.d(TAG, "buildMode:: $mode")

    when (mode) {
        RummyEnums.BuildMode.BUILD_WITH_ENVIRONMENT, RummyEnums.BuildMode.BUILD_WITH_URL -> {
            // Switching to a setup outside the known environments clears the last logged-in user,
            // resets the attribution user id and stores the new setup.
            if (!isCurrentEnvironment(setupString)) {
                PreferenceManager.getInstance(activity).lastLoggedInUserId = 0
                if (PreferenceManager.getInstance().userId <= 0) {
                    PreferenceManager.getInstance(activity).userId = 0
                }
                AppsFlyerUtilityController.setUserId("0".toLong())
                PreferenceManager.getInstance(activity).setup = setupString
            }
            UrlUtility.mrcUrl = if (!TextUtils.isEmpty(setupString)) setupString.toString() else "https://m.cardportal.example/"

            UrlUtility.my11circleUrl = if (!TextUtils.isEmpty(setupString)) replaceDomain(setupString.toString(), "fantasyportal", "example")
            else "https://www.fantasyportal.example/"

            UrlUtility.pokerBaseurl = if (TextUtils.isEmpty(setupString)) "https://www.pokerportal.example/"
            else replaceDomain(setupString.toString(), "pokerportal", "example")

            UrlUtility.ludoBaseurl = if (TextUtils.isEmpty(setupString)) "https://www.boardportal.example/"
            else replaceDomain(setupString.toString(), "boardportal", "example")

            UrlUtility.updateUrl = UrlUtility.mrcUrl + updateURI
            UrlUtility.configUrl = UrlUtility.mrcUrl + "mobileapp/config.json"

            val resources: Resources? = KrakenApplication.applicationContext?.resources
            if (resources?.getString(R.string.server_setup) == "stage") {
                val uris = PreferenceManager.getInstance().setup?.split("-")?.toTypedArray()
                uris?.let {
                    val uris1 = uris[1].split(".").toTypedArray()
                    KrakenApplication.updateRuntimeVar("ATTRIBUTION_URL", "https://nae-" + uris1[0] + ".fickle.cardportal.example/hook/")
                }
            }
            PreferenceManager.getInstance(activity).setBuildMode(mode.toString())
        }

        RummyEnums.BuildMode.DEFAULT -> {
            val setup = PreferenceManager.getInstance(activity).setup
            UrlUtility.mrcUrl = if (TextUtils.isEmpty(setup)) "https://m.cardportal.example/" else setup

            // A stored setup equal to the default card-portal URL keeps every other host on its
            // own default instead of deriving it by replaceDomain.
            UrlUtility.my11circleUrl = if (!TextUtils.isEmpty(setup) && setup != "https://m.cardportal.example/") replaceDomain(setup, "fantasyportal", "example")
            else "https://www.fantasyportal.example/"

            UrlUtility.pokerBaseurl = if (!TextUtils.isEmpty(setup) && setup != "https://m.cardportal.example/") replaceDomain(setup, "pokerportal", "example")
            else "https://www.pokerportal.example/"

            UrlUtility.ludoBaseurl = if (!TextUtils.isEmpty(setup) && setup != "https://m.cardportal.example/") replaceDomain(setup, "boardportal", "example")
            else "https://www.boardportal.example/"

            UrlUtility.configUrl = UrlUtility.mrcUrl + "mobileapp/config.json"
        }

        else -> {}
    }

    if (FlavorManager.isAnyLudoFlavor()) {
        LocationCommunicationManager.setServerUrlToFetchAddress(UrlUtility.mrcUrl
                .replace("boardportal.example", "cardportal.example") + "player/account/getStateFromGeoLoc")
    } else {
        LocationCommunicationManager.setServerUrlToFetchAddress(UrlUtility.mrcUrl + "player/account/getStateFromGeoLoc")
    }

    // This runs after the when, so for MEC builds it replaces the update and config URLs set
    // above. Those builds then point at the fantasy host.
    if (KrakenApplication.isMECBuild) {
        UrlUtility.updateUrl = UrlUtility.my11circleUrl + updateURI
        UrlUtility.configUrl = UrlUtility.my11circleUrl + "mobileapp/config.json"
        UrlUtility.baseHostUrl = UrlUtility.my11circleUrl
    }

    else {
        UrlUtility.updateUrl = UrlUtility.mrcUrl + updateURI
        UrlUtility.configUrl = UrlUtility.mrcUrl + "mobileapp/config.json"
        UrlUtility.baseHostUrl = UrlUtility.mrcUrl
    }

    // This call comes after the flavor-based call above, and the poker-flavor call below runs last
    // of the three.
    LocationCommunicationManager.setServerUrlToFetchAddress(getServerUrlToFetchAddress())
    if(FlavorManager.isAnyPokerFlavor()) {
        LocationCommunicationManager.setServerUrlToFetchAddress(UrlUtility.mrcUrl.replace(
            "pokerportal.example", "cardportal.example") + "player/account/getStateFromGeoLoc")
    }
}
fun setUserSessionVar(key: String, value: Any) {
    Logger.d(TAG, "setUserSessionVar $key $value")
    try {
        // If userSessionVars is missing or is not a HashMap, the cast throws, the exception is
        // only printed, and the value is not stored.
        val userSessionVars = KrakenApplication.runtimeVars["userSessionVars"] as HashMap<String, Any>
        userSessionVars[key] = value
        KrakenApplication.runtimeVars["userSessionVars"] = userSessionVars
        Logger.d(TAG, "setUserSessionVar success")
    } catch (e: Exception) {
        e.printStackTrace()
    }
}
fun setRNLaunchStatus(status:Boolean) {
    CrashlyticsUtility.logError("setRNLaunchStatus = $status")
    isRNViewLoaded=status
}

fun setRNLobbyLoadedOnce(status:Boolean) {
    isRNLobbyLoadedOnce=status
}

fun setSplashImageBitmap(splashBitmapImage: Bitmap?) {
    Logger.e(TAG,"setSplashImageBitmap :: Value of bitmap is :: "+splashBitmapImage);
    this.splashBitmapImage = splashBitmapImage;
}
fun setUnityDidEnterForeground(){
    isUnityAppInBackground = false
}
private lateinit var HW_ACCL_ENABLED_WEBVIEW_IDS: Set<String>
fun setHW_ACCL_ENABLED_WEBVIEW_IDS(HW_ACCL_ENABLED_WEBVIEW_IDS: Set<String>) {
    this.HW_ACCL_ENABLED_WEBVIEW_IDS = HW_ACCL_ENABLED_WEBVIEW_IDS
}

private lateinit var BLOCKED_STATES: List<String>
fun setBLOCKED_STATES(BLOCKED_STATES: List<String>) {
    this.BLOCKED_STATES = BLOCKED_STATES
}

fun getUpgradeReminderData(): UpgradeReminderData? {
    Preferences.init(KrakenApplication.getAppContext())
    // Returns null when no reminder data has been stored.
    val preferences = Preferences.getSharedPreferenceAsJSON(KrakenApplication.getAppContext(), "reminderdata", Preferences.PrefType.PREF_REMINDER_DATA)
    return if (preferences != null) {
        Gson().fromJson(preferences, UpgradeReminderData::class.java)
    } else null
}

fun isRedesignLobby(): Boolean {
    // The lobby counts as redesigned only when the runtime var is a non-empty String. A non-String
    // value throws ClassCastException.
    return !TextUtils.isEmpty(KrakenApplication.runtimeVars["REDESIGN_LOBBY_ORIENTATION"] as String?)
}
fun setInferHtmlDLBasedOnOrientation(inferHtmlDLBasedOnOrientation:Boolean) {
    this.inferHtmlDLBasedOnOrientation = inferHtmlDLBasedOnOrientation
}

fun setAnalyticsTimeOut(analyticsTimeOut:Int) {
    this.analyticsTimeOut = analyticsTimeOut;
}

fun setAnalyticsWorkerTimeout(timeout:Long) {
    FirebaseCrashlytics.getInstance().log("setAnalyticsWorkerTimeout = $timeout")
    analyticsSyncWorkerTimeout = timeout;
}

fun setActiveFlavorToMEC() {
    if (FlavorManager.isAnyPSBuild()) {
        FlavorManager.setActiveDynamicFlavor(Flavor.REVERIE_PRIMARY_PS)
    } else {
        FlavorManager.setActiveDynamicFlavor(Flavor.REVERIE_PRIMARY)
    }
}

fun setActiveFlavorToRC() {
    if (FlavorManager.isAnyPSBuild()) {
        FlavorManager.setActiveDynamicFlavor(Flavor.RC_PRIMARY_PS)
    } else {
        FlavorManager.setActiveDynamicFlavor(Flavor.RC_PRIMARY)
    }
}

fun setActiveFlavorToLudo() {
    FlavorManager.setActiveDynamicFlavor(Flavor.LUDO_PRIMARY)
}

fun setActiveFlavorToPoker() {
    FlavorManager.setActiveDynamicFlavor(Flavor.POKER_PRIMARY)
}

fun setRedesignLobbyOrientationRuntimeVar(bcValue:String) {
    KrakenApplication.updateRuntimeVar("REDESIGN_LOBBY_ORIENTATION", bcValue)
}

/**
 * Users are bucketed by the last logged-in user id. Ids inside [min_user_id, max_user_id] use the
 * old-user settings, ids above max use the new-user settings, and ids below min never upgrade.
 * Winning path 0 means false, 1 means true, and any other value means true only when a mod path
 * matches.
 */
fun shouldUpgradeAfterLogin(): Boolean {
    val upgradeBeforeLoginABConfig = KrakenApplication.runtimeVars["upgradeBeforeLoginABConfig"] as? UpgradeBeforeLoginABModel

    if (upgradeBeforeLoginABConfig == null) return false

    // With no stored id this is 0, which falls in the below-min branch unless min_user_id <= 0.
    val channelId = PreferenceManager.getInstance().getLong(KrakenApplication.applicationContext, "sprefLoggedInOnce", "LAST_LOGGED_IN_USER_ID", 0L) ?: 0L
    if (channelId >= upgradeBeforeLoginABConfig.min_user_id && channelId <= upgradeBeforeLoginABConfig.max_user_id) {
        return when (upgradeBeforeLoginABConfig.winning_path_old_users) {
            0 -> false
            1 -> true
            else -> matchesModForUpgradeAB(
                upgradeBeforeLoginABConfig.paths_for_old_users,
                1,
                channelId,
                upgradeBeforeLoginABConfig.mod_value_old_user
            )
        }
    } else if (channelId > upgradeBeforeLoginABConfig.max_user_id) {
        return when (upgradeBeforeLoginABConfig.winning_path_new_users) {
            0 -> false
            1 -> true
            else -> matchesModForUpgradeAB(
                upgradeBeforeLoginABConfig.paths_for_new_users,
                1,
                channelId,
                upgradeBeforeLoginABConfig.mod_value_new_user
            )
        }
    } else {
        return false
    }
}

fun showCustomToast(time: String, channelId: Long) {
    Logger.d("TNR", "showCustomToast time = $time")
    val inflater = LayoutInflater.from(KrakenApplication.applicationContext)
    val view = inflater.inflate(R.layout.tn_sb_layout, null)

    val toastParent = view.findViewById<RelativeLayout>(R.id.tn_sb_parent)
    val toastIcon = view.findViewById<ImageView>(R.id.tn_sb_icon)
    val toastText1 = view.findViewById<TextView>(R.id.tn_tv_1)
    val toastText2 = view.findViewById<TextView>(R.id.tn_tv_2)

    toastIcon.setImageResource(R.drawable.tn_sb_img)
    // time fills the %s placeholder, so a runtime override of tnWarningText1 has to keep exactly
    // one %s.
    toastText1.text = String.format(RunTimeVarsUtility.getStringRunTimeVar(
        "tnWarningText1",
        "You have been on the app for the past %s"
    ), time)
    toastText2.text = RunTimeVarsUtility.getStringRunTimeVar(
        "tnWarningText2",
        "This info is in accordance with TN Govt. guidelines"
    )

    val toast = Toast(KrakenApplication.applicationContext)
    // Redesigned lobby outside the Reverie flavor shows the toast at the top with dark red text.
    // Every other case shows it at the bottom with light text.
    if (isRedesignLobby() && !FlavorManager.isActiveFlavorReverie()) {
        Logger.d(TAG, "isRedesignLobby true")
        toastParent.setBackgroundResource(R.drawable.tn_sb_bg_ar)
        toastText1.setTextColor(Color.parseColor("#850404"))
        toastText2.setTextColor(Color.parseColor("#850404"))
        toast.setGravity(Gravity.TOP or Gravity.FILL_HORIZONTAL, 0, 0)
    } else {
        toastParent.setBackgroundResource(R.drawable.tn_sb_bg)
        toastText1.setTextColor(Color.parseColor("#FFFFFF"))
        toastText2.setTextColor(Color.parseColor("#CDCDCD"))
        toast.setGravity(Gravity.BOTTOM or Gravity.FILL_HORIZONTAL, 0, 0)
    }
    toast.duration = Toast.LENGTH_LONG
    toast.view = view
    // The BI event is sent before the toast is shown.
    sendCautionMessageRegulatedStateToastBI(channelId)
    toast.show()
}

fun shouldRemindForUpgrade(): Boolean {
    val data = getUpgradeReminderData() ?: return false
    // A stored target version that differs from the running version name, ignoring case, triggers
    // a reminder at once, without the interval or count checks.
    if (data.getTargetVersion() != null && !data.getTargetVersion().equals(RunTimeVarsUtility.getStringRunTimeVar("XML_versionName"), ignoreCase = true)) return true
    val currentTime = Date()
    val currentMillis = currentTime.time
    val elapsedMillis = currentMillis - data.getPrevReminderTime()
    // Integer division drops partial minutes. reminderInterval is multiplied by 60, so 1.5 means
    // 90 minutes. A reminder is due only when that many minutes have passed and fewer than
    // reminderCount reminders were shown.
    val elapsedMinutes = (elapsedMillis / (1000 * 60)).toInt()
    return elapsedMinutes >= (RunTimeVarsUtility.getFloatRunTimeVar(
            "reminderInterval"
        ) * 60).toInt() && data.getReminderCount() < RunTimeVarsUtility.getIntRunTimeVar("reminderCount")
}
/**
 * This is the mirror of shouldUpgradeAfterLogin for winning paths 0 and 1. On the mod path it
 * passes type 0, so matchesModForUpgradeAB can only return false here.
 */
fun shouldUpgradeBeforeLogin(): Boolean {
    val upgradeBeforeLoginABConfig = KrakenApplication.runtimeVars["upgradeBeforeLoginABConfig"] as? UpgradeBeforeLoginABModel
    if (upgradeBeforeLoginABConfig == null) return false

    val channelId = PreferenceManager.getInstance().getLong(KrakenApplication.applicationContext, "sprefLoggedInOnce", "LAST_LOGGED_IN_USER_ID", 0L) ?: 0L
    if (channelId >= upgradeBeforeLoginABConfig.min_user_id && channelId <= upgradeBeforeLoginABConfig.max_user_id) {
        return when (upgradeBeforeLoginABConfig.winning_path_old_users) {
            0 -> true
            1 -> false
            else -> matchesModForUpgradeAB(
                upgradeBeforeLoginABConfig.paths_for_old_users,
                0,
                channelId,
                upgradeBeforeLoginABConfig.mod_value_old_user
            )
        }
    } else if (channelId > upgradeBeforeLoginABConfig.max_user_id) {
        return when (upgradeBeforeLoginABConfig.winning_path_new_users) {
            0 -> true
            1 -> false
            else -> matchesModForUpgradeAB(
                upgradeBeforeLoginABConfig.paths_for_new_users,
                0,
                channelId,
                upgradeBeforeLoginABConfig.mod_value_new_user
            )
        }
    } else {
        return false
    }

}

/**
 * A null activity shows nothing. Posting through runOnUiThread lets this be called from any
 * thread.
 */
fun showDisconnectToast(activity: Activity?) {
    activity?.let {
        try {
            activity.runOnUiThread {
                val toast = Toast.makeText(
                    activity,
                    activity.getString(R.string.connection_unavailable),
                    Toast.LENGTH_LONG
                )
                toast.setGravity(Gravity.CENTER,0,0)
                toast.show()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            CrashlyticsUtility.logException(e)
        }
    }
}
}
