/*
 * Declares the contract through which code in other modules reads and writes core-app state
 * without depending on the core app's own classes. Most members are paired getters and setters
 * over persisted values such as user id, mobile number, login flags and preference entries, so a
 * value written by a setter is what the matching getter returns. Other members supply endpoint
 * URLs, build analytics metadata as strings, fire tracking events and launch screens, and a few
 * expose the core app's Context and event bus.
 */
package com.bralanor.coregame.common.communication.dynamicModule.interfaces

import android.app.Activity
import android.content.Context
import android.os.Bundle

import com.bralanor.coregame.common.model.payload.MobMandatoryRegMetadata
import com.bralanor.coregame.common.model.webview.ConfigABValue
import com.bralanor.coregame.unitymodule.model.config.UpgradeReminderData
import com.bralanor.pgeventbus.PGEventBus

import java.util.HashMap

import org.json.JSONException
import org.json.JSONObject

/**
 * A helper interface for fetching some basic data fields from core app
 */
interface CoreAppDataHelper {
    /**
     * Persistence Data
     */
    fun getLoggedInMedium(): Int
    fun getUserName(): String
    fun getTransactionId(): String
    fun getUserId(): Long
    fun setUserId(userId: Long)
    fun getDeviceId(): String
    fun getMobileNumber(): String
    fun setMobileNumber(mobileNumber: String)
    fun getChannelId(): String
    fun getChannelIdKey(): String
    /**
     * Nullable, unlike the setter's parameter, so callers must handle the case where no earlier
     * user id was stored.
     */
    fun getLastLoggedInUserId(): Long?
    fun setLastLoggedInUserId(userId: Long)
    fun getBuildFlavor(): String
    /**
     * The default is nullable and so is the result, so a missing key with a null default returns
     * null.
     */
    fun getSPString(spName: String, key: String, defValue: String?): String?
    fun getSPInt(spName: String, key: String, defValue: Int): Int?
    fun getGeoLocationData(): String
    fun getLatitude(): String
    fun getLongitude(): String
    fun getMrcUrl(): String
    fun getUpgradeDataUrl(): String
    fun getZKConfigUrl(): String
    fun getSyncPlayerUrl(): String
    /**
     * The setter takes the reminder as a String, while this getter returns a typed object or null,
     * so callers must handle null.
     */
    fun getUpgradeReminderData(): UpgradeReminderData?
    fun setUpgradeReminderData(upgradeReminderData: String)
    fun getSplashLaunchRuntimeDataKey(): String
    fun getIsLaunchedFromSplashScreen(): Boolean
    fun loadLobbyForRc(bundle: Bundle)
    fun launchSplashScreen()
    fun isOEMStore(): Boolean
    fun setEnvironment()
    fun setUserAgent()

    /**
     * Game Data
     */
    fun getABConfigValue(): ConfigABValue?
    fun getParentWidth(): Int
    fun getAppVersion(): String
    /**
     * Because of this annotation, Java callers see JSONException as a checked exception they must
     * catch or declare.
     */
    @Throws(JSONException::class)
    fun checkUserAndClearSprefUserSessionData(userId: String, minWithdrawalAmount: Double)
    fun getBaseUrl(): String
    fun getABConfigRequestBody(): String
    fun getABExperimentConfigUrl(): String
    fun getPGEventBus(): PGEventBus
    fun processABConfig(json: String)
    fun getMinWithdrawUrl(): String
    fun clearSharedPreference()
    fun shouldUpgradeBeforeLogin(): Boolean
    fun shouldBlockForUpgradeOnSplash(): Boolean
    fun installApk(path: String)
    fun setAppsFlyerSessionId(sessionId: String)
    fun checkWhatsAppInstalledStatus()
    fun getOnlinePlayerCount(): String
    fun setActiveFlavorToRC()
    fun getBrowserUrlForUpdate(): String
    /**
     * Nullable, unlike the URL getters above, so callers must handle the case where no config data
     * is present.
     */
    fun getConfigData(): String?
    fun getRememberMe(): Boolean
    fun setRememberMe(rememberMe: Boolean)
    /**
     * The value is typed Any and is non-null, so null cannot be stored through this call.
     */
    fun setRuntimeVar(key: String, value: Any)
    fun setFirstLogin(flag: Boolean)
    fun setUsername(username: String)
    fun setSPString(spName: String, key: String, value: String)
    fun setSPBoolean(spName: String, key: String, value: Boolean)
    fun setSPInt(spName: String, key: String, value: Int)
    fun setHasUserConfirmedUserEighteen(hasUserConfirmedUserEighteen: Boolean)
    fun getHasUserEighteenConfirmed(): Boolean
    fun getConfirmedEighteenPlus(): Boolean
    fun setAppsFlyerUserId(userId: Long)
    fun getAppContext(): Context
    fun setBafRefCodeFromUTMParams(stringExtra: String)
    fun getBafRefCodeFromUTMParams(): String
    fun getAutoAssignUserName(): String
    fun setAutoAssignUsername(autoAssignUserName: String)
    fun setLoggedInMedium(medium: Int)
    fun fireUtmEvents(userId: String?, sessionId: String?, isRegistration: Boolean)
    /**
     * The non-null default lets this return a non-null String even when the key is absent.
     */
    fun getStringRTData(key: String, default: String): String
    fun fireAppUpgradeEvent()
    fun setLoginStatus(value: Boolean)
    fun setLoggedInStatus(value: Boolean)
    fun setCurrentActivity(activity: Activity)
    fun setUserName(userName: String)
    fun getLastReasonCodeWhileLogin(): Int
    fun setLastReasonCodeWhileLogin(lastReasonCodeWhileLogin: Int)
    fun getLastInputTypeWhileLogin(): Int
    fun setLastInputTypeWhileLogin(inputType: Int)
    fun setLoginId(loginId: String)
    fun setPassword(password: String)
    fun setSSID(lastSSID: String)
    fun setLoginChallenge(loginChallenge: String)
    fun setUserIdInCrashlytics(userId: String)
    fun setFilledOtpWhileLogin(aBoolean: Boolean)
    fun isOtpFilledWhileLogin(): Boolean
    fun saveOtpTransactionId(transactionId: Long)
    fun resetLoginSharedPrefs()
    /**
     * Defaults declared here apply to every implementation, and overriding functions cannot
     * restate them. When location is omitted, null is passed.
     */
    fun getAnalyticsMetadata(userName: String?, failureReason: String?, location: String? = null): String?
    fun setLoggedInOnce(loggedInOnce: String)
    /**
     * Takes an already built analytics string, such as one returned by the metadata builders in
     * this interface.
     */
    fun sendAnalytics(analytics: String)
    /**
     * Callers may omit isAllStrsEvent and entityId, which then take false and an empty string.
     */
    fun trackEvents(
        eventName: String,
        eventId: String,
        eventUrl: String,
        metadata: String?,
        isAllStrsEvent: Boolean = false,
        entityId: String = ""
    )
    /**
     * Returns a non-null String, whereas getAnalyticsMetadata and getLoadingScreenMetaData may
     * return null.
     */
    fun geAPICallMetaData(
        timeDiff: Long,
        source: String
    ): String
    /**
     * Only the source may be null; the metadata string passed in must be present.
     */
    fun getMobRegMetadataExtra(regRevampMetaData: String, source: MobMandatoryRegMetadata.Source?): String
    fun getCheckLoginUrl(): String
    /**
     * Nullable, so a first check before setCheckLoginData has stored anything may yield null.
     */
    fun getCheckLoginSPData(): String?
    fun setCheckLoginData(checkLoginSPData: String)


//    REG METADATA VARS
    fun isTrueCallerUsable(): Boolean
    fun createNotificationChannel()
    fun getRegistrationPageMetadata(initiationPoint: String, inviteCode: String, errorMessage: String?): String
    /**
     * The channel id is an Int here, while getChannelId returns a String, so callers must convert
     * between the two.
     */
    fun getGooglePickerAnalyticsMetaData(channelId: Int, isChoseNoneOfTheAbove: Boolean, isChoseSuggestedOption: Boolean): String?
    fun sendAppsFlyerEvent(event: String, map: HashMap<String, Any>)
    /**
     * screenHeight and screenWidth are required, while every string parameter may be null.
     */
    fun getRegRevampMetaData(
        username: String?,
        timeDiff: String?,
        landingPage: String?,
        failureReason: String?,
        checkedValue: String?,
        screenHeight: Int,
        screenWidth: Int
    ): String




//    KYC
    fun setMandatoryKycStatus(flag: Boolean)

//    LOADING SCREEN
    fun getLoadingScreenMetaData(timeDiff: Long): String?





    // EDS
    fun fetchAppsflyerData(): JSONObject
    fun updateZKData(request: String)
    fun initializeEdsNotifier()
    /**
     * Read as a Long, so callers comparing it with elapsed time should use the same unit as that
     * time.
     */
    fun getEdsNtgThreshold(): Long

    //    To establish connection state
    fun getConnectionStatus(): Boolean

    fun setParentWidth(parentWidth: Int)
    /**
     * The NAE parameter set may be null even though setNaeParam and removeNaeParam take only
     * non-null String keys and values.
     */
    fun getNaeParams(): Bundle?
    fun setNaeParam(key: String, value: String)
    fun removeNaeParam(key: String)

//    AnalyticsLogger

    fun setPersistentParam(key: String, value: String)
    /**
     * A separate accessor from getUserName, so the display name and the stored user name can
     * differ.
     */
    fun getUserNameForDisplay(): String
    fun setUserNameForDisplay(userName: String)


//    Tutorials
    fun getTutorialLoadMetaData(timeDiff: Long, sourceScreen: String?, failureReason: String?): String?

    fun getTutorialUrl(startScreen: String?, endScreen: String?, loginSource: String?): String

    /**
     * Takes only the screen where the tutorial ended, while the failure call takes no arguments.
     */
    fun trackTutorialShownEvent(end: String)
    fun trackTutorialFailedEvent()
}
