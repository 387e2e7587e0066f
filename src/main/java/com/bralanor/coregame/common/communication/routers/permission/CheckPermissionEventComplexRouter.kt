/*
 * Handles permission events that arrive through route. A check request is answered from an
 * existing grant or a cached location, or it leads to a rationale dialog or a system permission
 * request. The askPermission reply then becomes a success, a failure, a precise-location upgrade
 * or a deny flow. route must run first, because it binds the commInterface that every response
 * goes through and the callingModuleType stamped on outgoing requests. Dialog choices come back
 * over KrakenRxBus to one subscription guarded by companion flags; it is cleared on success and on
 * several denial paths. Callers that validate geo-location get a state name instead, and blocked
 * states become errors.
 */
package com.bralanor.coregame.common.communication.routers.permission

import android.Manifest.permission
import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import androidx.core.content.ContextCompat
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.communication.nativecomm.ComplexLayerCommInterface
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.deeplink.util.NativeUtil.BLOCKED_STATES
import com.bralanor.coregame.common.deeplink.util.NativeUtil.isValidAddCashOrigin
import com.bralanor.coregame.common.deeplink.util.NativeUtil.launchAddCashPermissionActivity
import com.bralanor.coregame.common.deeplink.util.PreferenceManager.Companion.getInstance
import com.bralanor.coregame.common.utility.analytics.AnalyticsUtil.fireNativePermissionPopupClickEvent
import com.bralanor.coregame.common.utility.analytics.AnalyticsUtil.fireNativePermissionPopupShownEvent
import com.bralanor.coregame.common.utility.analytics.AnalyticsUtil.firePermissionBottomSheetShownEvent
import com.bralanor.coregame.common.utility.analytics.AnalyticsUtil.fireRationaleDialogBoxNotNowClickEvent
import com.bralanor.coregame.common.utility.analytics.AnalyticsUtil.fireRationaleDialogBoxOkClickEvent
import com.bralanor.coregame.common.utility.analytics.AnalyticsUtil.fireRationaleDialogBoxShownEvent
import com.bralanor.coregame.common.utility.flavor.FlavorManager.isActiveFlavorRC
import com.bralanor.coregame.common.utility.general.RouterUtility
import com.bralanor.coregame.common.utility.general.RouterUtility.checkPgEventResponse
import com.bralanor.coregame.common.utility.general.RouterUtility.createSingleSPRequest
import com.bralanor.coregame.common.utility.general.RouterUtility.getCommonHeaderHashMap
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.common.utility.permission.PermissionUtility.MEC_ORIGIN_IDS
import com.bralanor.coregame.common.utility.permission.PermissionUtility.RATIONALE_VISIBILITY
import com.bralanor.coregame.common.utility.permission.PermissionUtility.RC_ORIGIN_IDS
import com.bralanor.coregame.common.utility.permission.PermissionUtility.checkForRationalDialog
import com.bralanor.coregame.common.utility.permission.PermissionUtility.convertPermissionNameIntoType
import com.bralanor.coregame.common.utility.permission.PermissionUtility.fetchSystemPermissionCode
import com.bralanor.coregame.common.utility.permission.PermissionUtility.launchRuntimePermissionDialog
import com.bralanor.coregame.common.utility.permission.PermissionUtility.showDenyToast
import com.bralanor.coregame.common.utility.permission.models.RationalPermissionEvent
import com.bralanor.coregame.common.utility.runtimevars.RunTimeVarsUtility
import com.bralanor.coregame.common.utility.rxbus.KrakenRxBus
import com.bralanor.coregame.common.utility.timer.TimerUtility.resetAppStartupTime
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import com.google.gson.Gson
import com.google.gson.JsonParseException
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.json.JSONArray
import org.json.JSONObject
import java.util.Locale

/**
 * One instance can serve many route calls. Each call overwrites commInterface, context and
 * callingModuleType. The listening state and the first-ask and hard-deny flags live in the
 * companion, so all instances share them.
 */
class CheckPermissionEventComplexRouter {

    /**
     * Holds the payload's locationSwitch value from the latest check; it is 0 when the key is
     * absent.
     */
    private var locationRequestCount = 0
    /**
     * Filled from the sprefLoggedInOnce preferences on each check; it keeps the passed defaults
     * when nothing is stored there.
     */
    private var mUserId: Long = 0
    private var mUserName: String = ""

    /**
     * Assigned at the start of every route call. Because it is lateinit, reaching any response
     * path before the first route throws UninitializedPropertyAccessException.
     */
    private lateinit var commInterface: ComplexLayerCommInterface

    private var context: Context? = null

    /**
     * Tag carried by outgoing requests, chosen in route from the comm interface's simple class
     * name; it stays empty until the first route call.
     */
    private var callingModuleType = ""

    /**
     * Triggers a fresh location fetch only for LOCATION, and only when there is no cached location
     * or lastLocIsValid rejects it; a fresh cache sends nothing. Passing null for both values, as
     * the askPermission grant path does, always forces a fetch for LOCATION.
     */
    private fun checkPermissionNameAndFetchLocation(
        permissionName: String,
        lastLocData: String?,
        lastLocTime: Long?
    ) {
        Logger.d(TAG, "checkPermissionNameAndFetchLocation:: $permissionName")
        if (permissionName.equals("LOCATION", ignoreCase = true)) {
            if (lastLocData == null || lastLocTime == null) {
                sendFetchLocationEvent()
            } else {
                if (!lastLocIsValid(lastLocData, lastLocTime)) {
                    sendFetchLocationEvent()
                }
            }
        }
    }

    /**
     * Handles a check request end to end. It may answer at once from a cached location. Otherwise
     * it starts the bus listener, records that the permission was asked, classifies the current
     * state and dispatches to the granted, rationale or hard-denied handling.
     */
    private fun checkSharedPrefData(pgEvent: PGEvent) {
        Logger.d(TAG, "checkSharedPrefData")
        // Each new check resets the shared flags. isFirstAsk stays true until
        // generateRequestPermissionEvent clears it, and handleRationalPermissions tests it before
        // taking the add-cash dialog path. isHardDeny is set only by the add-cash hard-deny path.
        isFirstAsk = true
        isHardDeny = false

        // CONTACT is normalized to CONTACTS, so the pgsp preference key, the rationale check and
        // the payload rewritten below all use one spelling.
        var permissionName: String = JSONObject(pgEvent.payloadInfo).optString("permissionName")
        if (permissionName.equals("CONTACT", ignoreCase = true)) {
            permissionName = "CONTACTS"
        }
        locationRequestCount = JSONObject(pgEvent.payloadInfo).optInt("locationSwitch")
        // Records in the runtime vars that a permission check has been processed during this run.
        KrakenApplication.getRuntimeVars()[ASKED_PERMISSION_ONCE] = true
        mUserName = getInstance().getString(
            KrakenApplication.getApplicationContext(),
            "sprefLoggedInOnce",
            "username",
            ""
        ) ?: ""
        mUserId = getInstance().getLong(
            KrakenApplication.getApplicationContext(),
            "sprefLoggedInOnce",
            "user_id",
            0
        ) ?: 0L
        // When nothing is cached, these defaults fail lastLocIsValid, so later location checks
        // treat the cache as missing.
        val lastLocData = getInstance().unitySharedPref.getString("lastLocData", "")
        val lastLocTime = getInstance().unitySharedPref.getLong("lastLocTime", 0)

        // Read before the pgsp flag is set to true below; reading it afterwards would always
        // report the permission as already asked.
        val hasPermissionAskedOnce = getInstance().getBoolean(
            KrakenApplication.getApplicationContext(),
            "pgsp", permissionName, false
        )

        val callbackInfo = Gson().toJson(pgEvent.callbackData)
        // A LOCATION check without a system grant can be answered from a fresh cached location. In
        // that case the caller already has its response, so the listener is not started and the
        // pgsp flag stays unchanged.
        if (isStoredLocationValid(permissionName, callbackInfo, lastLocData, lastLocTime)) return
        Logger.d(TAG, "isStartedListening:: $isStartedListening $this")
        // Listening starts before any rationale dialog can be launched, so the dialog's reply on
        // KrakenRxBus is not missed. The shared flag makes this a no-op when a subscription is
        // already active.
        startListeningForSystemPermissionEvent()

        // originId drives the dialog choices. For example, a splash origin gives isBeforeDialog
        // false and NO_RATIONALE, while an origin in none of the lists gives true and the flavor
        // default.
        val originId = extractOriginId(pgEvent.payloadInfo)
        val isBeforeDialog = extractIsBeforeDialog(originId)
        val isRationalVisibility = extractIsRationalVisibility(originId)
        val showOldPermissionDialog = extractShowOldPermDialog(pgEvent.payloadInfo)
        val initPoint = extractInitPoint(pgEvent.payloadInfo)
        val journeyId = extractJourneyId(pgEvent.payloadInfo)
        val defaultSportsType = extractDefaultSportsType(pgEvent.payloadInfo)
        val selectedSportsType = extractSportsType(pgEvent.payloadInfo)

        getInstance().setBoolean(
            KrakenApplication.getApplicationContext(),
            "pgsp", permissionName, true
        )

        // STORAGE is always treated as granted without asking the system. Every other name is
        // classified by checkForRationalDialog using the asked-once value read above.
        val rationalResult =
            if (permissionName.equals("STORAGE", ignoreCase = true))
                "GRANTED"
            else
                checkForRationalDialog(
                    KrakenApplication.getCurrentActivity()!!,
                    permissionName, hasPermissionAskedOnce == true
                )

        val callBackInfo = Gson().toJson(pgEvent.callbackData)
        // The payload is rebuilt with the normalized permission name and passed on as meta to the
        // handlers and the response events.
        val jsonObject = JSONObject(pgEvent.payloadInfo)
        jsonObject.put("permissionName", permissionName)
        Logger.d(
            TAG, "checkSP:: rationalResult:: $rationalResult" +
                    ", isBeforeDialog:: $isBeforeDialog, isRationalVisibility:: $isRationalVisibility"
        )

        // A result other than the four cases below sends no response at all.
        when (rationalResult) {
            "PERMISSION_FIRST_TIME_ASK" -> {
                Logger.d(TAG, "PERMISSION_FIRST_TIME_ASK")
                setIsPermissionGranted(permissionName, false)
                // A first-time ask goes through the same rationale handling as RATIONAL with
                // fromDenyFlow false. The origin's visibility therefore decides between a
                // rationale dialog and a direct system request.
                handleRationalPermissions(
                    originId,
                    permissionName,
                    isRationalVisibility,
                    isBeforeDialog,
                    fromDenyFlow = false,
                    callBackInfo,
                    jsonObject.toString(),
                    showOldPermissionDialog,
                    initPoint,
                    journeyId
                )
            }
            "GRANTED" -> {
                Logger.d(TAG, "PERMISSION_STATE_GRANTED")
                setIsPermissionGranted(permissionName, true)
                // With fromAsked true, isNotSplash always passes, so a coarse-only LOCATION grant
                // upgrades on any origin. The rationale flag is stored and the rationale handling
                // runs instead of reporting success.
                if (requestPreciseLocPermission(permissionName, originId, true)) {
                    getInstance().setRationaleShown(true)
                    Logger.d(TAG,"upgrade loc")
                    handleRationalPermissions(
                        originId,
                        permissionName,
                        isRationalVisibility,
                        isBeforeDialog,
                        false,
                        callBackInfo,
                        jsonObject.toString(),
                        showOldPermissionDialog,
                        initPoint,
                        journeyId
                    )
                    return
                }
                handlePermissionGrantedAnalytics(
                    originId,
                    permissionName,
                    true,
                    initPoint,
                    journeyId
                )
                // Callers that set isValidateGeoLocationCaller get a location state instead of a
                // plain grant. A fresh cached location is sent directly. Otherwise a state-name
                // request is sent, and its reply returns through route's CHECK_PERMISSION_LOCATION
                // branch.
                if (jsonObject.optBoolean(isValidateGeoLocationCaller)) {
                    if (!fetchAndSendLastLoc(lastLocData, lastLocTime, callBackInfo)) {
                        commInterface.onRouterResponse(generateStateNameEvent(callBackInfo, jsonObject.toString()))
                    }
                } else {
                    // generatePermissionSuccessEvent also stops the bus listener. In add-cash mode
                    // it launches the add-cash activity and returns a placeholder event instead.
                    val event = generatePermissionSuccessEvent(
                        permissionName, jsonObject.toString(), "GRANTED", callBackInfo
                    )
                    commInterface.onRouterResponse(event, true, true)
                    // Runs after the success response. For LOCATION it refreshes the cached
                    // location only when the cache is missing or older than the validity window.
                    checkPermissionNameAndFetchLocation(permissionName, lastLocData, lastLocTime)
                }
            }
            "RATIONAL" -> {//permission rational
                Logger.d(TAG, "PERMISSION_STATE_RATIONAL")
                setIsPermissionGranted(permissionName, false)
                handleRationalPermissions(
                    originId, permissionName, isRationalVisibility,
                    isBeforeDialog, false, callBackInfo, jsonObject.toString(), showOldPermissionDialog,
                    initPoint, journeyId
                )
            }
            "HARD_DENIED" -> {
                Logger.d(TAG, "PERMISSION_STATE_HARD_DENIED")
                setIsPermissionGranted(permissionName, false)
                // With fromDenyFlow false, AFTER_SYSTEM and BEFORE_SYSTEM origins get the
                // rationale dialog, and NO_RATIONALE origins get it unless they are splash
                // origins. A failure response goes out first unless isUpgradeJourney matches or
                // add-cash mode is on.
                handleHardDeniedPermission(
                    originId, permissionName, isRationalVisibility, isBeforeDialog, false, callBackInfo,
                    jsonObject.toString(), showOldPermissionDialog, initPoint, journeyId,
                    defaultSportsType, selectedSportsType
                )
            }
        }
    }

    /**
     * clear() disposes every subscription but leaves the shared container reusable, and resetting
     * the flag lets the next check subscribe again.
     */
    private fun disposeContainer() {
        Logger.d(TAG, "disposeContainer $this")
        compositeDisposable.clear()
        isStartedListening = false
    }

    /**
     * Returns 0 when the key is absent. The other payload extractors below follow the same
     * pattern, each with its own default, and their sports-type, initPoint and journeyId values
     * only feed analytics events.
     */
    private fun extractDefaultSportsType(meta: String?): Int {
        var defaultSportsType = 0
        try {
            val jsonObject = JSONObject(meta)
            if (jsonObject.has("defaultSportsType")) {
                defaultSportsType = jsonObject.optInt("defaultSportsType")
            }
        } catch (ignored: JsonParseException) {
        }
        return defaultSportsType
    }

    /**
     * Returns an empty string when initPoint is absent.
     */
    private fun extractInitPoint(meta: String?): String {
        var selectedSportsType = ""
        try {
            val jsonObject = JSONObject(meta)
            if (jsonObject.has("initPoint")) {
                selectedSportsType = jsonObject.optString("initPoint")
            }
        } catch (ignored: JsonParseException) {
        }
        return selectedSportsType
    }

    /**
     * True for every origin outside the listed KYC, storage, splash, profile, contacts and Ludo
     * ids. The value is only forwarded to launchRuntimePermissionDialog.
     */
    private fun extractIsBeforeDialog(originId: Int): Boolean {
        return originId != MEC_ORIGIN_IDS.MEC_KYC_CAMERA.id && originId != MEC_ORIGIN_IDS.MEC_KYC_STORAGE.id && originId != MEC_ORIGIN_IDS.DOWNLOAD_TEAM_STORAGE.id && originId != MEC_ORIGIN_IDS.MEC_SPLASH.id && originId != MEC_ORIGIN_IDS.MEC_MY_PROFILE_PIC_UPLOAD.id && originId != MEC_ORIGIN_IDS.MEC_MY_CONTACTS_PAGE.id && originId != RC_ORIGIN_IDS.RC_SPLASH_LOCATION.show() && originId != RC_ORIGIN_IDS.RC_SPLASH_NOTIFICATION.show() && originId != RC_ORIGIN_IDS.RC_SPLASH_CONTACTS.show() && originId != MEC_ORIGIN_IDS.POKER_SPLASH.id && originId != MEC_ORIGIN_IDS.POKER_KYC_CAMERA.id && originId != MEC_ORIGIN_IDS.POKER_UPDATE_STORAGE.id && originId != MEC_ORIGIN_IDS.POKER_KYC_STORAGE.id && originId != MEC_ORIGIN_IDS.LUDO_LOCATION.id && originId != MEC_ORIGIN_IDS.LUDO_UPDATE_STORAGE.id && originId != MEC_ORIGIN_IDS.LUDO_SPLASH.id && originId != MEC_ORIGIN_IDS.LUDO_KYC_CAMERA.id && originId != MEC_ORIGIN_IDS.LUDO_KYC_STORAGE.id
    }

    /**
     * Picks the flavor default first, then lets the explicit origin lists override it regardless
     * of flavor. Example: in the RC flavor, RC_BAF_CONTACT gets BEFORE_SYSTEM, any unlisted origin
     * gets AFTER_SYSTEM, and MEC_SPLASH gets NO_RATIONALE.
     */
    private fun extractIsRationalVisibility(originId: Int): RATIONALE_VISIBILITY  {
        var rationaleVisibility: RATIONALE_VISIBILITY =
            if (isActiveFlavorRC() && originId != RC_ORIGIN_IDS.RC_BAF_CONTACT.show()) {
                RATIONALE_VISIBILITY.AFTER_SYSTEM
            } else {
                RATIONALE_VISIBILITY.BEFORE_SYSTEM
            }

        rationaleVisibility =
            when (originId) {
                MEC_ORIGIN_IDS.MEC_KYC_CAMERA.id, MEC_ORIGIN_IDS.MEC_KYC_STORAGE.id, MEC_ORIGIN_IDS.DOWNLOAD_TEAM_STORAGE.id, MEC_ORIGIN_IDS.POKER_KYC_CAMERA.id, MEC_ORIGIN_IDS.POKER_KYC_STORAGE.id, MEC_ORIGIN_IDS.LUDO_KYC_CAMERA.id, MEC_ORIGIN_IDS.LUDO_KYC_STORAGE.id, MEC_ORIGIN_IDS.LUDO_LOCATION.id -> RATIONALE_VISIBILITY.AFTER_SYSTEM
                MEC_ORIGIN_IDS.MEC_SPLASH.id, MEC_ORIGIN_IDS.MEC_MY_PROFILE_PIC_UPLOAD.id, MEC_ORIGIN_IDS.MEC_MY_CONTACTS_PAGE.id, RC_ORIGIN_IDS.RC_SPLASH_LOCATION.show(), RC_ORIGIN_IDS.RC_SPLASH_CONTACTS.show(), RC_ORIGIN_IDS.RC_SPLASH_NOTIFICATION.show(), MEC_ORIGIN_IDS.LUDO_SPLASH.id, MEC_ORIGIN_IDS.POKER_SPLASH.id -> RATIONALE_VISIBILITY.NO_RATIONALE
                else -> rationaleVisibility
            }
        Log.e(TAG, "extractIsRationalVisibility :: Permission Rational State is :: $rationaleVisibility")
        return rationaleVisibility
    }

    private fun extractJourneyId(meta: String?): String {
        var selectedSportsType = ""
        try {
            val jsonObject = JSONObject(meta)
            if (jsonObject.has("journeyId")) {
                selectedSportsType = jsonObject.optString("journeyId")
            }
        } catch (ignored: JsonParseException) {
        }
        return selectedSportsType
    }

    private fun extractMetaDataFromEvent(eventInfo: EventInfo?): String {
        return JSONObject(eventInfo?.metaData).toString()
    }

    /**
     * Returns 0 when originId is absent; unlike the extractors above, no exception is caught here.
     */
    private fun extractOriginId(meta: String?): Int {
        val jsonObject = JSONObject(meta)
        return if (jsonObject.has("originId")) jsonObject.optInt("originId") else 0
    }

    private fun extractPermissionName(meta: String?): String {
        val jsonObject = JSONObject(meta)
        return if (jsonObject.has("permissionName")) jsonObject.optString("permissionName") else ""
    }

    /**
     * The result field holds JSON as a string, so it is parsed a second time. For example,
     * {"result":"{\"status\":\"GRANTED\"}"} yields GRANTED. A missing status yields an empty
     * string, which route handles as a plain denial.
     */
    private fun extractPermissionResult(meta: String?): String {
        val jsonObject = JSONObject(JSONObject(meta).optString("result"))
        return if (jsonObject.has("status")) jsonObject.optString("status") else ""
    }

    /**
     * Reads permissionName from the same string-encoded result object.
     */
    private fun extractRequestPermission(meta: String): String {
        val jsonObject = JSONObject(JSONObject(meta).optString("result"))
        return if (jsonObject.has("permissionName")) jsonObject.optString("permissionName") else ""
    }

    /**
     * Defaults to false. When true, the handlers skip the bottom-sheet analytics event but still
     * pass the flag to launchRuntimePermissionDialog.
     */
    private fun extractShowOldPermDialog(meta: String?): Boolean {
        var showOldPermDialog = false
        try {
            val jsonObject = JSONObject(meta)
            if (jsonObject.has("showOldPerm")) {
                showOldPermDialog = jsonObject.optBoolean("showOldPerm")
            }
        } catch (ignored: JsonParseException) {
        }
        return showOldPermDialog
    }

    private fun extractSportsType(meta: String?): Int {
        var selectedSportsType = 0
        try {
            val jsonObject = JSONObject(meta)
            if (jsonObject.has("selectedSportsType")) {
                selectedSportsType = jsonObject.optInt("selectedSportsType")
            }
        } catch (ignored: JsonParseException) {
        }
        return selectedSportsType
    }

    private fun extractStorageResponse(pgEventJsonString: String?, key: String): Boolean {
        return if (RouterUtility.checkPgEventResponse(pgEventJsonString)) {
            mUserName = JSONObject(
                JSONObject(pgEventJsonString).optString("result")
            ).optString("username")
            mUserId = JSONObject(
                JSONObject(pgEventJsonString).optString("result")
            ).optLong("user_id")
            JSONObject(pgEventJsonString).has("result") &&
                    JSONObject(JSONObject(pgEventJsonString).optString("result")).has(key) &&
                    JSONObject(JSONObject(pgEventJsonString).optString("result")).optBoolean(key)
        } else {
            false
        }
    }

    /**
     * Answers the caller from the cached location and returns true when the cache passes
     * lastLocIsValid. Otherwise it sends nothing and returns false, so the caller can choose
     * another response.
     */
    private fun fetchAndSendLastLoc(
        lastLocData: String?,
        lastLocTime: Long?,
        callbackInfo: String?
    ): Boolean {

        if (lastLocData != null && lastLocTime != null && lastLocIsValid(
                lastLocData,
                lastLocTime
            )
        ) {
            Logger.d(TAG, "fetchAndSendLastLoc -> sending")
            val lastLocJson = JSONObject(lastLocData)

            val stateName = lastLocJson.optString("state")

            val resObject = JSONObject().apply { put("isSuccess", true) }
            resObject.put("result", lastLocJson.optString("state"))

            // The caller's callback info is parsed back into an EventInfo and used as the reply's
            // callback.
            val info =
                Gson().fromJson<EventInfo>(callbackInfo, FetchAndSendLastLocCallback().type)

            // The state name is lowercased with Locale.ROOT before the lookup, so only lowercase
            // entries in BLOCKED_STATES can match. A blocked state turns the reply into an
            // isSuccess false error carrying LOCATION_BLOCKED_STATE instead of the state name.
            val pgEvent = if (BLOCKED_STATES.contains(stateName.lowercase(Locale.ROOT))) {
                val jsonObject = JSONObject()
                jsonObject.put("isSuccess", false)
                jsonObject.put("errorCode", LOCATION_BLOCKED_STATE)
                jsonObject.put("errorMsg", "")
                PGEvent(info, jsonObject.toString(), EventInfo("na", "na"))
            } else {
                PGEvent(info, resObject.toString(), EventInfo("na", "na"))
            }

            commInterface.onRouterResponse(pgEvent, true, true)
            return true
        } else {
            return false
        }
    }

    /**
     * Tells the add-cash permission activity to close by sending it a bundle whose action is
     * finish.
     */
    private fun finishAddcashPermActivity() {
        Logger.d(
            TAG, "finishAddcashPermActivity"
        )
        val bundle = Bundle()
        bundle.putString("action", "finish")
        launchAddCashPermissionActivity(bundle)
    }

    /**
     * Example success payload for LOCATION:
     * {"isSuccess":true,"result":"{\"permissionName\":\"LOCATION\",\"status\":\"GRANTED\"}"}. Here
     * result is string-encoded, the same shape extractPermissionResult parses.
     */
    private fun generatePermissionSuccessEvent(
        permissionName: String,
        meta: String?,
        status: String,
        callbackInfo: String
    ): PGEvent {
        // Stops the rationale listener first, so later dialog replies on the bus are no longer
        // handled once a grant is reported.
        disposeContainer()
        // In add-cash mode the grant goes to the add-cash activity instead. The returned event
        // carries only placeholder infos and an empty JSON payload, and callers still pass it to
        // onRouterResponse.
        if (KrakenApplication.addCashPermission) {
            val bundle = Bundle()
            bundle.putString("action", "launchAddCash")
            launchAddCashPermissionActivity(bundle)
            return PGEvent(EventInfo("na", "na"), "{}", EventInfo("na", "na"))
        }
        val info = Gson().fromJson(
            callbackInfo,
            EventInfo::class.java
        )
        val resObject = JSONObject()
        resObject.put("isSuccess", true)
        val objResult = JSONObject()
        objResult.put("permissionName", permissionName)
        objResult.put("status", status)
        resObject.put("result", objResult.toString())
        return PGEvent(
            info,
            resObject.toString(),
            EventInfo(
                "checkPermission",
                "na",
                meta
            )
        )
    }

    /**
     * Builds the event that asks for the permission
     */
    private fun generateRequestPermissionEvent(
        permissionName: String,
        meta: String?,
        originId: Int,
        callbackInfo: String
    ): PGEvent {
        Logger.d(
            TAG,
            "generateRequestPermissionEvent:: metadata:: $meta"
        )
        // Clearing isFirstAsk marks that a system request was sent during this check. A later
        // handleRationalPermissions call in add-cash mode then takes the add-cash dialog path.
        isFirstAsk = false
        JSONObject(callbackInfo).optString("type")
        // originId is written into the meta that becomes the request's metadata, and route's
        // askPermission branch reads originId back from eventData.metaData. meta must be valid
        // JSON, or JSONObject throws here.
        val jsonObject = JSONObject(meta)
        Logger.d(TAG,"generateRequestPermissionEvent::callingModuleType $callingModuleType $this")
        // Uses callingModuleType from the latest route call and carries the caller's callback info
        // inside the first EventInfo.
        return PGEvent(
            EventInfo(
                "askPermission",
                "permission",
                callbackInfo
            ),
            JSONObject().also { it.put("permissionName", permissionName) }.toString(),
            EventInfo(
                "askPermission",
                callingModuleType, jsonObject.put("originId", originId).toString()
            )
        )
    }

    private fun generateSetCheckPermissionStorageEvent(
        callbackInfo: String
    ) {
        val requestArray = JSONArray()
        requestArray.put(
            createSingleSPRequest(
                "pgsp",
                "boolean",
                "set",
                callbackInfo,
                "true"
            )
        )
        commInterface.onRouterResponse(
            PGEvent(
                EventInfo(
                    "spevent",
                    "storage"
                ), JSONObject().also { it.put("requestArray", requestArray) }.toString(),
                EventInfo(
                    "na",
                    "na"
                )
            ), true
        )
    }

    /**
     * Decides what follows a hard denial. The outcome is a failure response, analytics, and
     * possibly the rationale dialog or a deny toast. It depends on add-cash mode, the origin's
     * visibility, and whether the denial came straight from the system request (fromDenyFlow).
     */
    private fun handleHardDeniedPermission(
        originId: Int,
        permissionName: String, isRationalVisibile: RATIONALE_VISIBILITY, isBeforeDialog: Boolean,
        fromDenyFlow: Boolean, callbackInfo: String, meta: String,
        showOldPermDialog: Boolean = false, initPoint: String, journeyId: String,
        defaultSportsType: Int, selectedSportsType: Int
    ) {
        // In add-cash mode, isHardDeny is set so the dialog's REQUEST_PERMISSION reply sends a
        // failure instead of another system request. No failure is sent here, and the visibility
        // is ignored.
        if (KrakenApplication.addCashPermission) {
            Logger.d(
                TAG,
                "handleHardDeniedPermission::acp"
            )
            isHardDeny = true
            fireRationaleDialogBoxShownEvent(
                originId.toString(),
                permissionName,
                false
            )
            launchRuntimePermissionDialog(
                permissionName,
                isBeforeDialog,
                false,
                originId,
                callbackInfo,
                meta,
                showOldPermDialog
            )
            return
        }
        // isUpgradeJourney suppresses the immediate failure response for the update-storage
        // origins it matches.
        if (!isUpgradeJourney(originId.toString(), permissionName)) {
            sendPermissionFailureEvent(meta, callbackInfo)
        }
        when (isRationalVisibile) {
            RATIONALE_VISIBILITY.AFTER_SYSTEM -> {
                // A LOCATION denial with only coarse access granted still counts as needing the
                // dialog, so it falls to the else branch. Other deny-flow cases only record
                // analytics and show a deny toast on non-splash origins.
                if (fromDenyFlow && !preciseLocPermissionNotGranted(permissionName)) {
                    fireNativePermissionPopupClickEvent(
                        originId.toString(),
                        convertPermissionNameIntoType(permissionName),
                        false,
                        true,
                        false,
                        true
                    )
                    if (originId != MEC_ORIGIN_IDS.MEC_SPLASH.id && originId != MEC_ORIGIN_IDS.POKER_SPLASH.id
                        && originId != RC_ORIGIN_IDS.RC_SPLASH_LOCATION.show()
                        && originId != RC_ORIGIN_IDS.RC_SPLASH_NOTIFICATION.show()
                        && originId != RC_ORIGIN_IDS.RC_SPLASH_CONTACTS.show()
                        && originId != MEC_ORIGIN_IDS.LUDO_SPLASH.id) {
                        showDenyToast(
                            originId,
                            permissionName,
                            KrakenApplication.getCurrentActivity()!!
                        )
                    }
                } else {
                    fireRationaleDialogBoxShownEvent(
                        originId.toString(),
                        permissionName,
                        true
                    )
                    // showOldPerm skips only the bottom-sheet analytics; the dialog is launched
                    // either way.
                    if (!showOldPermDialog) {
                        firePermissionBottomSheetShownEvent(
                            originId.toString(),
                            convertPermissionNameIntoType(permissionName),
                            true,
                            initPoint,
                            journeyId,
                            defaultSportsType,
                            selectedSportsType
                        )
                    }
                    launchRuntimePermissionDialog(
                        permissionName,
                        isBeforeDialog,
                        true,
                        originId,
                        callbackInfo,
                        meta,
                        showOldPermDialog
                    )
                }
            }
            // BEFORE_SYSTEM always shows the rationale dialog after a hard denial, whether or not
            // the denial came from the deny flow.
            RATIONALE_VISIBILITY.BEFORE_SYSTEM -> {

                fireNativePermissionPopupClickEvent(
                    originId.toString(), convertPermissionNameIntoType(permissionName),
                    false, true,
                    false, false
                )

                fireRationaleDialogBoxShownEvent(
                    originId.toString(),
                    permissionName,
                    true
                )
                if (!showOldPermDialog) {
                    firePermissionBottomSheetShownEvent(
                        originId.toString(),
                        convertPermissionNameIntoType(permissionName),
                        true,
                        initPoint,
                        journeyId,
                        defaultSportsType,
                        selectedSportsType
                    )
                }
                launchRuntimePermissionDialog(
                    permissionName,
                    isBeforeDialog,
                    true,
                    originId,
                    callbackInfo,
                    meta,
                    showOldPermDialog
                )
            }
            else -> {
                // NO_RATIONALE outside the deny flow: splash origins only record analytics, while
                // others get the dialog. Inside the deny flow, only the contacts page and profile
                // picture upload origins get the dialog.
                if (!fromDenyFlow) {
                    if (originId != RC_ORIGIN_IDS.RC_SPLASH_LOCATION.show()
                        && originId != MEC_ORIGIN_IDS.POKER_SPLASH.id
                        && originId != RC_ORIGIN_IDS.RC_SPLASH_NOTIFICATION.show()
                        && originId != RC_ORIGIN_IDS.RC_SPLASH_CONTACTS.show()
                        && originId != MEC_ORIGIN_IDS.MEC_SPLASH.id
                        && originId != MEC_ORIGIN_IDS.LUDO_SPLASH.id) {
                        fireRationaleDialogBoxShownEvent(
                            originId.toString(),
                            permissionName,
                            true
                        )
                        if (!showOldPermDialog) {
                            firePermissionBottomSheetShownEvent(
                                originId.toString(),
                                convertPermissionNameIntoType(permissionName),
                                true,
                                initPoint,
                                journeyId,
                                defaultSportsType,
                                selectedSportsType
                            )
                        }
                        launchRuntimePermissionDialog(
                            permissionName,
                            isBeforeDialog,
                            true,
                            originId,
                            callbackInfo,
                            meta,
                            showOldPermDialog
                        )
                    } else {
                        fireNativePermissionPopupClickEvent(
                            originId.toString(),
                            convertPermissionNameIntoType(permissionName),
                            false,
                            true,
                            false,
                            false
                        )
                    }
                } else {
                    fireNativePermissionPopupClickEvent(
                        originId.toString(),
                        convertPermissionNameIntoType(permissionName),
                        false,
                        true,
                        false,
                        true
                    )
                    if (originId == MEC_ORIGIN_IDS.MEC_MY_CONTACTS_PAGE.id
                        || originId == MEC_ORIGIN_IDS.MEC_MY_PROFILE_PIC_UPLOAD.id) {
                        if (!showOldPermDialog) {
                            firePermissionBottomSheetShownEvent(
                                originId.toString(),
                                convertPermissionNameIntoType(permissionName),
                                true,
                                initPoint,
                                journeyId,
                                defaultSportsType,
                                selectedSportsType
                            )
                        }
                        launchRuntimePermissionDialog(
                            permissionName,
                            isBeforeDialog,
                            true,
                            originId,
                            callbackInfo,
                            meta,
                            showOldPermDialog
                        )
                    }
                }
            }
        }
    }

    /**
     * fromAsked is true on the check path, where the permission was already granted when checked.
     * It adds a popup-shown event before the click event that both paths record.
     */
    private fun handlePermissionGrantedAnalytics(
        originId: Int,
        permissionName: String,
        fromAsked: Boolean,
        initPoint: String,
        journeyId: String
    ) {
        if (fromAsked) {
            fireNativePermissionPopupShownEvent(
                originId.toString(),
                convertPermissionNameIntoType(permissionName),
                true,
                initPoint,
                journeyId,
                true,
                false
            )
        }
        fireNativePermissionPopupClickEvent(
            originId.toString(), convertPermissionNameIntoType(permissionName),
            true, false,
            true, false
        )
    }

    /**
     * Chooses between the rationale dialog, a direct system request through
     * generateRequestPermissionEvent, or a deny toast. The choice depends on add-cash mode, the
     * origin's visibility and fromDenyFlow. Dialog launches rely on the bus listener started by
     * checkSharedPrefData to carry the user's choice back.
     */
    private fun handleRationalPermissions(
        originId: Int, permissionName: String, isUpgradeRational: RATIONALE_VISIBILITY,
        isBeforeDialog: Boolean, fromDenyFlow: Boolean, callbackInfo: String,
        meta: String, showOldPermDialog: Boolean = false,
        initPoint: String, journeyId: String
    ) {
        Logger.d(
            TAG,
            "handleRationalPermissions"
        )
        // In add-cash mode, the rationale dialog is used only after a system request has already
        // gone out during this check. On the first pass, the visibility rules below apply.
        if (KrakenApplication.addCashPermission && !isFirstAsk) {
            Logger.d(
                TAG,
                "handleRationalPermissions::acp"
            )
            fireNativePermissionPopupClickEvent(
                originId.toString(), convertPermissionNameIntoType(permissionName),
                false,
                false,
                false, true
            )
            fireRationaleDialogBoxShownEvent(
                originId.toString(),
                permissionName,
                false
            )
            launchRuntimePermissionDialog(
                permissionName,
                isBeforeDialog,
                false,
                originId,
                callbackInfo,
                meta,
                showOldPermDialog
            )
        } else {
            when (isUpgradeRational) {
                // BEFORE_SYSTEM on a first pass shows the rationale dialog, whose
                // REQUEST_PERMISSION reply on the bus triggers the system request. After a denial,
                // the listener is stopped and a deny toast shows on non-splash origins.
                RATIONALE_VISIBILITY.BEFORE_SYSTEM -> {
                    Logger.d(TAG, "handleRationalPermissions::BEFORE_SYSTEM $fromDenyFlow")
                    if (fromDenyFlow) {
                        disposeContainer()

                        fireNativePermissionPopupClickEvent(
                            originId.toString(), convertPermissionNameIntoType(permissionName),
                            false,
                            true,
                            false,
                            true
                        )
                        if (originId != MEC_ORIGIN_IDS.MEC_SPLASH.id && originId != MEC_ORIGIN_IDS.POKER_SPLASH.id
                            && originId != RC_ORIGIN_IDS.RC_SPLASH_LOCATION.show()
                            && originId != RC_ORIGIN_IDS.RC_SPLASH_NOTIFICATION.show()
                            && originId != RC_ORIGIN_IDS.RC_SPLASH_CONTACTS.show()
                            && originId != MEC_ORIGIN_IDS.LUDO_SPLASH.id) {
                            showDenyToast(
                                originId,
                                permissionName,
                                KrakenApplication.getCurrentActivity()!!
                            )
                        }
                    } else {
                        fireRationaleDialogBoxShownEvent(
                            originId.toString(),
                            permissionName,
                            false
                        )
                        launchRuntimePermissionDialog(
                            permissionName,
                            isBeforeDialog,
                            false,
                            originId,
                            callbackInfo,
                            meta,
                            showOldPermDialog
                        )
                    }
                }
                // AFTER_SYSTEM sends the system request directly, and shows the rationale dialog
                // only after a denial.
                RATIONALE_VISIBILITY.AFTER_SYSTEM -> {
                    Logger.d(TAG, "AFTER_SYSTEM")
                    if (fromDenyFlow) {
                        Logger.d(
                            TAG, "handleRationalPermissions::AFTER_SYSTEM::isPermissionCodeFalse"
                        )
                        fireNativePermissionPopupClickEvent(
                            originId.toString(), convertPermissionNameIntoType(permissionName),
                            false,
                            false,
                            false, true
                        )
                        fireRationaleDialogBoxShownEvent(
                            originId.toString(),
                            permissionName,
                            false
                        )
                        launchRuntimePermissionDialog(
                            permissionName,
                            isBeforeDialog,
                            false,
                            originId,
                            callbackInfo,
                            meta,
                            showOldPermDialog
                        )
                    } else {
                        Logger.d(TAG, "handleRationalPermissions::AFTER_SYSTEM::else")
                        fireNativePermissionPopupShownEvent(
                            originId.toString(), convertPermissionNameIntoType(
                                permissionName
                            ),
                            false,
                            initPoint,
                            journeyId,
                            false,
                            true
                        )
                        val event = generateRequestPermissionEvent(
                            permissionName,
                            meta,
                            originId,
                            callbackInfo
                        )
                        commInterface.onRouterResponse(
                            event,
                            true
                        )
                    }
                }
                else -> {
                    // NO_RATIONALE after a denial stops the listener and records analytics only.
                    // Otherwise splash, profile picture and contacts page origins go straight to
                    // the system request, while other origins see the rationale dialog.
                    Logger.d(TAG, "handleRationalPermissions::else $fromDenyFlow")
                    if (fromDenyFlow) {
                        disposeContainer()
                        fireNativePermissionPopupClickEvent(
                            originId.toString(),
                            convertPermissionNameIntoType(permissionName),
                            false,
                            false,
                            false,
                            true
                        )
                    } else {
                        if (originId == RC_ORIGIN_IDS.RC_SPLASH_LOCATION.show() ||
                            originId == RC_ORIGIN_IDS.RC_SPLASH_NOTIFICATION.show() ||
                            originId == MEC_ORIGIN_IDS.MEC_SPLASH.id ||
                            originId == RC_ORIGIN_IDS.RC_SPLASH_CONTACTS.show() ||
                            originId == MEC_ORIGIN_IDS.MEC_MY_PROFILE_PIC_UPLOAD.id ||
                            originId == MEC_ORIGIN_IDS.MEC_MY_CONTACTS_PAGE.id ||
                            originId == MEC_ORIGIN_IDS.POKER_SPLASH.id ||
                            originId == MEC_ORIGIN_IDS.LUDO_SPLASH.id) {
                            Logger.d(TAG, "splash screen")
                            fireNativePermissionPopupShownEvent(
                                originId.toString(), convertPermissionNameIntoType(
                                    permissionName
                                ),
                                false,
                                initPoint,
                                journeyId,
                                false,
                                true
                            )
                            val event = generateRequestPermissionEvent(
                                permissionName,
                                meta,
                                originId,
                                callbackInfo
                            )
                            commInterface.onRouterResponse(
                                event,
                                true
                            )
                        } else {
                            Logger.d(TAG, "non splash screen")
                            fireRationaleDialogBoxShownEvent(
                                originId.toString(),
                                permissionName,
                                true
                            )
                            launchRuntimePermissionDialog(
                                permissionName,
                                isBeforeDialog,
                                true,
                                originId,
                                callbackInfo,
                                meta,
                                showOldPermDialog
                            )
                        }

                    }
                }
            }
        }
    }

    /**
     * fromAsked true always yields true. So only the askPermission path, which passes false,
     * excludes the listed splash origins and LUDO_LOCATION from the precise-location upgrade.
     */
    private fun isNotSplash(originId: Int, fromAsked: Boolean): Boolean =
        when {
            fromAsked -> {
                true
            }
            originId == MEC_ORIGIN_IDS.MEC_SPLASH.id ||
                    originId == MEC_ORIGIN_IDS.POKER_SPLASH.id ||
                    originId == RC_ORIGIN_IDS.RC_SPLASH_LOCATION.show() ||
                    originId == RC_ORIGIN_IDS.RC_SPLASH_NOTIFICATION.show() ||
                    originId == RC_ORIGIN_IDS.RC_SPLASH_CONTACTS.show() ||
                    originId == MEC_ORIGIN_IDS.LUDO_LOCATION.id -> {
                false
            }
            else -> {
                true
            }
        }

    // Sends the stored last location when the location permission is not granted; true if it was sent
    private fun isStoredLocationValid(
        permissionName: String,
        callbackInfo: String?,
        lastLocData: String?,
        lastLocTime: Long?
    ): Boolean {
        // The grant is checked with the system code from fetchSystemPermissionCode. A granted
        // LOCATION, or any other name, returns false at once and leaves the response to the state
        // handling that follows.
        if (permissionName.equals("LOCATION", ignoreCase = true) &&
            ContextCompat.checkSelfPermission(
                KrakenApplication.getCurrentActivity()!!,
                fetchSystemPermissionCode(permissionName)
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            if (fetchAndSendLastLoc(lastLocData, lastLocTime, callbackInfo)) {
                return true
            }
        }
        return false
    }

    /**
     * Because && binds tighter than ||, MEC_UPDATE_STORAGE matches for any permission name.
     * POKER_UPDATE_STORAGE matches only together with WRITE_EXTERNAL_STORAGE. A non-numeric
     * originId is caught and yields false.
     */
    private fun isUpgradeJourney(originId: String, permissionName: String): Boolean {
        var isUpgradeJourney = false
        try {
            if (Integer.parseInt(originId) == MEC_ORIGIN_IDS.MEC_UPDATE_STORAGE.id || Integer.parseInt(
                    originId
                ) == MEC_ORIGIN_IDS.POKER_UPDATE_STORAGE.id && permissionName == "WRITE_EXTERNAL_STORAGE"
            ) {
                isUpgradeJourney = true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return isUpgradeJourney
    }

    /**
     * Valid means non-blank data, a non-zero timestamp and an age under 7,200,000 ms (two hours).
     * Example: a location stored 3,600,000 ms ago passes, and one stored 8,000,000 ms ago fails.
     * This limit is fixed and does not read the runtime interval that sendFetchLocationEvent
     * sends.
     */
    private fun lastLocIsValid(lastLocData: String, lastLocTime: Long): Boolean =
        lastLocData.isNotBlank() && lastLocTime != 0L &&
                System.currentTimeMillis() - lastLocTime < 7200000L

    /**
     * True only for LOCATION when fine location is not granted, so a coarse-only grant still
     * counts as not granted.
     */
    private fun preciseLocPermissionNotGranted(permissionName: String): Boolean =
        permissionName.equals("LOCATION", ignoreCase = true) &&
                ContextCompat.checkSelfPermission(
                    KrakenApplication.getCurrentActivity()!!,
                    permission.ACCESS_FINE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED

    /**
     * Returns true only for LOCATION when fine location is denied, coarse is granted and
     * isNotSplash passes. Callers then set the rationale flag and rerun the rationale handling to
     * upgrade to precise location. Example: a coarse-only grant on a splash origin in the
     * askPermission path returns false and is reported as a plain grant.
     */
    private fun requestPreciseLocPermission(
        permissionName: String,
        originId: Int,
        fromAsked: Boolean
    ): Boolean {
        Logger.d(
            TAG,
            "requestPreciseLocPermission:: $permissionName"
          )
        if (permissionName.equals("LOCATION", ignoreCase = true)
            && ContextCompat.checkSelfPermission(
                KrakenApplication.getCurrentActivity()!!,
                permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED) {
            if (ContextCompat.checkSelfPermission(
                    KrakenApplication.getCurrentActivity()!!,
                    permission.ACCESS_COARSE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED && isNotSplash(originId, fromAsked)) {
                return true
            }
        } else {
            return false
        }
        return false
    }




    /*
    * Fires the native event that fetches the user's last location
    */
    private fun sendFetchLocationEvent() {
        Logger.d(TAG, "sendFetchLocationEvent")
        val jsonObject = JSONObject()
        // locationValidity comes from the runtime var and defaults to 7,200,000 ms, the same
        // figure lastLocIsValid uses as its fixed limit.
        jsonObject.put(
            "locationValidity",
            RunTimeVarsUtility.getLongRunTimeVar(
                "INTERVAL_BETWEEN_LOCATION_FETCH_IN_MILLISECONDS",
                7200000L
            )
        )
        // The event is named LOCATION_AUTO_FETCHED with callingModuleType, the same name route
        // handles to store common headers and start the app timer.
        val event: PGEvent = PGEvent(
            EventInfo(
                "lastloc",
                "location"
            ), jsonObject.toString(),
            EventInfo(
                "LOCATION_AUTO_FETCHED",
                callingModuleType
            )
        )
        commInterface.onRouterResponse(event)
    }

    /**
     * In add-cash mode the add-cash activity is closed first. The reply payload is isSuccess
     * false, errorCode 1020 and IS_GOING_TO_SETTINGS. That flag is true only when a not-now dialog
     * reply asks for it.
     */
    private fun sendPermissionFailureEvent(
        meta: String?,
        callbackInfo: String?,
        isGoingToSettings:Boolean = false
    ) {
        Logger.d(TAG, "sendPermissionFailureEvent to:: $callbackInfo")
        if (KrakenApplication.addCashPermission) {
            finishAddcashPermActivity()
        }
        val info = Gson().fromJson(
            callbackInfo,
            EventInfo::class.java
        )
        val resObject = JSONObject()
        resObject.put("isSuccess", false)
        resObject.put("errorCode", 1020)
        resObject.put("IS_GOING_TO_SETTINGS", isGoingToSettings)
        commInterface.onRouterResponse(
            PGEvent(
                info,
                resObject.toString(),
                EventInfo("checkPermission", webViewId = meta)
            ), false
        )
    }

    /**
     * Only location grants are mirrored into the hasGPSPermission runtime var. The comparison
     * ignores case and is false for a null name, so other permissions leave the var untouched.
     */
    private fun setIsPermissionGranted(permissionName: String?, isPermissionGranted: Boolean) {
        if (permissionName.equals("Location", ignoreCase = true)) {
            KrakenApplication.updateRuntimeVar("hasGPSPermission", isPermissionGranted)
        }
    }

    /**
     * True when checkForRationalDialog reports a first-time ask or RATIONAL, so granted and
     * hard-denied permissions skip the add-cash activity. The pgsp asked flag is only read here,
     * so checkSharedPrefData still sees the same value afterwards.
     */
    private fun showAddCashActivity(jsonObject: JSONObject): Boolean {
        extractOriginId(jsonObject.toString())
        val permissionName = jsonObject.optString("permissionName")
        val hasPermissionAskedOnce =
            getInstance().getBoolean(
                KrakenApplication.getApplicationContext(),
                "pgsp",
                permissionName,
                false
            )
        val rationalResult = checkForRationalDialog(
            KrakenApplication.getCurrentActivity()!!,
            permissionName,
            hasPermissionAskedOnce == true
        )
        return rationalResult == "PERMISSION_FIRST_TIME_ASK" || rationalResult == "RATIONAL"
    }

    /**
     * Subscribes once to KrakenRxBus for rationale dialog replies. The guard flag lives in the
     * companion, so while one instance's subscription is active, other instances skip subscribing.
     * Replies are then answered through the commInterface of the instance that subscribed.
     */
    private fun startListeningForSystemPermissionEvent() {
        if (isStartedListening) return
        Logger.e(TAG, "$this startListeningForSystemPermissionEvent :: Event started to listen...")
        isStartedListening = true
        // Events are received on the io scheduler and handled on the main thread; anything other
        // than a RationalPermissionEvent is ignored.
        val subscription: Disposable = KrakenRxBus.toObservable()
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .doOnDispose { Logger.d(TAG, "KrakenRxBus:: dispose") }
            .subscribe { eventToReceive ->

                if(eventToReceive is RationalPermissionEvent) {
                    Logger.e(TAG, "startListeningForSystemPermissionEvent :: Got Event via the Rxbus")

                    val originalCallbackInfo: String = eventToReceive.originalCallbackInfo
                    val metaData = eventToReceive.metadata

                    // REQUEST_PERMISSION means the dialog was accepted. Normally the system
                    // request is sent, but after an add-cash hard denial a failure is returned
                    // instead. The subscription stays active in both cases.
                    if (eventToReceive.action == "REQUEST_PERMISSION") {
                        fireRationaleDialogBoxOkClickEvent(
                            eventToReceive.originId,
                            convertPermissionNameIntoType(eventToReceive.permissionName)
                        )

                        Logger.d(
                            TAG,
                            "startListeningForSystemPermissionEvent:: ${KrakenApplication.addCashPermission} and $isHardDeny"
                        )
                        if (KrakenApplication.addCashPermission && isHardDeny) {
                            Logger.d(
                                TAG,
                                "startListeningForSystemPermissionEvent:: failure"
                            )
                            sendPermissionFailureEvent(metaData, originalCallbackInfo)
                        } else {
                            Logger.d(
                                TAG,
                                "startListeningForSystemPermissionEvent:: sendPermissionEvent"
                            )

                            fireNativePermissionPopupShownEvent(
                                eventToReceive.originId,
                                convertPermissionNameIntoType(eventToReceive.permissionName),
                                isPermAlreadyPresent = false,
                                actionType = true,
                                denyClicked = false
                            )

                            // The request is rebuilt from the dialog event's permission name,
                            // metadata, origin id and original callback info, the same inputs the
                            // direct AFTER_SYSTEM request uses.
                            commInterface.onRouterResponse(
                                generateRequestPermissionEvent(
                                    eventToReceive.permissionName,
                                    metaData,
                                    eventToReceive.originId.toInt(),
                                    originalCallbackInfo
                                ), true
                            )
                        }
                    } else if (eventToReceive.isNotNowClick) {

                        // Not now reports failure, passing on whether the user is heading to
                        // settings, then stops listening. Any other reply also fails and stops
                        // listening.
                        fireRationaleDialogBoxNotNowClickEvent(
                            eventToReceive.originId,
                            convertPermissionNameIntoType(eventToReceive.permissionName)
                        )

                        sendPermissionFailureEvent(
                            metaData,
                            originalCallbackInfo,
                            eventToReceive.isGoingToSettings
                        )

                        disposeContainer()

                    } else {
                        sendPermissionFailureEvent(metaData, originalCallbackInfo)
                        disposeContainer()
                    }
                }
            }
        compositeDisposable.add(subscription)
    }

    /**
     * Builds the location-state request for isValidateGeoLocationCaller callers. The original
     * payload rides in the first EventInfo, and the original callback info in the
     * CHECK_PERMISSION_LOCATION EventInfo. Route's branch of that name parses the callback info
     * back from eventData.metaData to address the final reply.
     */
    fun generateStateNameEvent(
        originalCallbackInfo: String,
        originalPayload: String
    ): PGEvent {
        Logger.d(
            TAG,
            "generateStateNameEvent::callingModuleType $callingModuleType"
          )
        JSONObject(originalCallbackInfo).optString("type")
        // locationValidity uses the same runtime interval as sendFetchLocationEvent, and
        // locationSwitch is fixed at 1.
        val requestJson = JSONObject().apply {
            put(
                "locationValidity",
                RunTimeVarsUtility.getLongRunTimeVar(
                    "INTERVAL_BETWEEN_LOCATION_FETCH_IN_MILLISECONDS",
                    7200000L
                )
            )
            put("locationSwitch", 1)
        }.toString()
        return PGEvent(
            EventInfo(
                "IS_VALID_LOCATION",
                "location",
                originalPayload
            ), requestJson,
            EventInfo(
                "CHECK_PERMISSION_LOCATION",
                callingModuleType,
                originalCallbackInfo
            )
        )
    }

    /**
     * Entry point for every event this router handles. It rebinds commInterface, context and
     * callingModuleType on each call before dispatching on the event name; names not matched below
     * are ignored.
     */
    fun route(context: Context, commInterface: ComplexLayerCommInterface, pgEvent: PGEvent) {
        Logger.d(TAG, "route:: ${pgEvent.eventData.name}")
        Logger.d(TAG, "${commInterface.javaClass.simpleName} $this" )
        this.commInterface = commInterface
        this.context = context
        // Example: a commInterface whose class is RNComplexLayer gives rn_native_callback, and any
        // unrecognised class falls back to unity_native_callback.
        callingModuleType = when {
            commInterface.javaClass.simpleName.equals("RNComplexLayer") ->
                "rn_native_callback"
            commInterface.javaClass.simpleName.equals("OnBoardingComplexLayer") ->
                "onboarding_native_callback"
            else -> {
                "unity_native_callback"
            }
        }
        Logger.d(TAG, "callingModuleType:: $callingModuleType $this")
        when (pgEvent.eventData.name) {
            "PERMISSION", "checkPermission" -> {
                Logger.d(TAG, " $this CHECK_PERMISSION :: ${Gson().toJson(pgEvent)}" )
                val jsonObject = JSONObject(pgEvent.payloadInfo)
                val originId = jsonObject.optInt("originId")
                // For add-cash origins outside add-cash mode, a permission that can still be asked
                // goes to the add-cash permission activity. It receives the original payload,
                // callback and event info as JSON, and no response is sent here.
                if (isValidAddCashOrigin(originId) && !KrakenApplication.addCashPermission) {
                    if (showAddCashActivity(jsonObject)) {
                        val gson = Gson()
                        val bundle = Bundle().apply {
                            this.putString("payload", pgEvent.payloadInfo)
                            this.putString("callbackInfo", gson.toJson(pgEvent.callbackData))
                            this.putString("eventInfo", gson.toJson(pgEvent.eventData))
                        }
                        launchAddCashPermissionActivity(bundle)
                        Logger.d(TAG, "launchAddCashPermissionActivity")
                        return
                    }
                }
                checkSharedPrefData(pgEvent)
            }
            "askPermission" -> {
                Logger.d(
                    TAG,
                    "ASKED_PERMISSION:: ${Gson().toJson(pgEvent)}"
                      )
                // Replies that fail checkPgEventResponse are only logged, so no response is sent
                // for them.
                if (checkPgEventResponse(pgEvent.payloadInfo)) {
                    val permissionResult = extractPermissionResult(pgEvent.payloadInfo)
                    val permissionName = extractRequestPermission(pgEvent.payloadInfo)
                    // originId and the optional fields come from eventData.metaData, where
                    // generateRequestPermissionEvent stored the request meta. callbackInfo comes
                    // from the callback data.
                    val originId = extractOriginId(pgEvent.eventData.metaData)
                    val isBeforeDialog = extractIsBeforeDialog(originId)
                    val isRationalVisibility = extractIsRationalVisibility(originId)
                    val callbackInfo = pgEvent.callbackData?.metaData ?: ""
                    val meta = pgEvent.eventData.metaData ?: ""
                    val showOldPermDialog = extractShowOldPermDialog(meta)
                    val initPoint = extractInitPoint(meta)
                    val journeyId = extractJourneyId(meta)
                    val defaultSportsType = extractDefaultSportsType(meta)
                    val sportsType = extractSportsType(meta)
                    val jsonObject = JSONObject(meta)

                    Logger.d(
                        TAG,
                        "ASKED_PERMISSION:: permissionResult:: $permissionResult" +
                                ", isBeforeDialog:: $isBeforeDialog, isRationalVisibility:: $isRationalVisibility"
                          )

                    // RC splash origins reset the app startup time, whatever the result.
                    when (originId) {
                        RC_ORIGIN_IDS.RC_SPLASH_LOCATION.id,
                        RC_ORIGIN_IDS.RC_SPLASH_CONTACTS.id,
                        RC_ORIGIN_IDS.RC_SPLASH_NOTIFICATION.id -> {
                            Logger.d(
                                TAG,
                                "ASKED_PERMISSION :: on splash $originId reset timer stamp"
                             )
                            resetAppStartupTime()
                        }
                    }
                    // RATIONAL with coarse-only location on an origin passing isNotSplash upgrades
                    // to precise location. Otherwise the location flag is cleared and a failure is
                    // sent unless in add-cash mode. The rationale handling then runs with
                    // fromDenyFlow true.
                    when (permissionResult) {
                        "RATIONAL" -> {
                            if (requestPreciseLocPermission(permissionName, originId, false)) {
                                Logger.d(TAG,"upgrade loc")
                                getInstance().setRationaleShown(true)
                                handleRationalPermissions(
                                    originId,
                                    permissionName,
                                    isRationalVisibility,
                                    isBeforeDialog,
                                    false,
                                    callbackInfo,
                                    meta,
                                    showOldPermDialog,
                                    initPoint, journeyId
                                )
                            } else {
                                setIsPermissionGranted(permissionName, false)
                                if (!KrakenApplication.addCashPermission) {
                                    sendPermissionFailureEvent(meta, callbackInfo)
                                }
                                handleRationalPermissions(
                                    originId,
                                    permissionName,
                                    isRationalVisibility,
                                    isBeforeDialog,
                                    true,
                                    callbackInfo,
                                    meta,
                                    showOldPermDialog,
                                    initPoint, journeyId
                                )
                            }
                        }
                        "GRANTED" -> {
                            // Unlike the check path, a geo-location caller here always gets a
                            // state-name request without consulting the cached location. The
                            // location fetch is also triggered before the success response.
                            if (requestPreciseLocPermission(permissionName, originId, false)) {
                                Logger.d(TAG,"upgrade loc")
                                getInstance().setRationaleShown(true)
                                handleRationalPermissions(
                                    originId,
                                    permissionName,
                                    isRationalVisibility,
                                    isBeforeDialog,
                                    false,
                                    callbackInfo,
                                    meta,
                                    showOldPermDialog,
                                    initPoint, journeyId
                                )
                            } else {
                                setIsPermissionGranted(permissionName, true)

                                handlePermissionGrantedAnalytics(
                                    originId,
                                    permissionName,
                                    false,
                                    initPoint, journeyId
                                )
                                if (jsonObject.optBoolean(isValidateGeoLocationCaller)) {
                                    commInterface.onRouterResponse(
                                        generateStateNameEvent(
                                            callbackInfo,
                                            jsonObject.toString()
                                        )
                                    )
                                } else {
                                    checkPermissionNameAndFetchLocation(
                                        permissionName,
                                        null,
                                        null
                                    )

                                    commInterface.onRouterResponse(
                                        generatePermissionSuccessEvent(
                                            permissionName,
                                            meta,
                                            "GRANTED",
                                            callbackInfo
                                        ), true, true
                                    )
                                }
                            }
                        }
                        "HARD_DENIED" -> {
                            setIsPermissionGranted(permissionName, false)
                            // Runs with fromDenyFlow true. AFTER_SYSTEM origins get a deny toast
                            // unless location is coarse-only, BEFORE_SYSTEM still gets the dialog,
                            // and NO_RATIONALE shows it only for the contacts page and profile
                            // picture origins.
                            handleHardDeniedPermission(
                                originId,
                                permissionName,
                                isRationalVisibility,
                                isBeforeDialog,
                                true,
                                callbackInfo,
                                meta,
                                showOldPermDialog,
                                    initPoint,
                                    journeyId,
                                    defaultSportsType,
                                    sportsType
                            )
                        }
                        else -> { //denied
                            // Any other status, including an empty one, is treated as a plain
                            // denial.
                            setIsPermissionGranted(permissionName, false)
                            sendPermissionFailureEvent(meta, callbackInfo)

                            fireNativePermissionPopupClickEvent(
                                originId.toString(), convertPermissionNameIntoType(permissionName),
                                false, true,
                                false,
                                true
                            )
                        }
                    }
                } else {
                    Logger.e(TAG, "Permission Response Failed:: ${pgEvent.payloadInfo}")
                }
            }
            "LOCATION_AUTO_FETCHED" -> {
                // Only a successful reply refreshes the common network headers; the app timer
                // starts either way.
                if (checkPgEventResponse(pgEvent.payloadInfo))//to store config for header
                    commInterface.setConfig(
                        "network",
                        "setcommonheader",
                        getCommonHeaderHashMap()
                    )
                NativeUtil.startAppTimer()
            }
            "CHECK_PERMISSION_LOCATION" -> {
                NativeUtil.startAppTimer()
                // eventData.metaData carries the original callback info that
                // generateStateNameEvent stored, parsed back through RouteCallback's TypeToken.
                val eventInfo: EventInfo =
                    Gson().fromJson<EventInfo>(pgEvent.eventData.metaData, RouteCallback().type)
                val callInfo = pgEvent.callbackData
                if (callInfo != null) callInfo.metaData

                val finalRes: PGEvent =
                    if (checkPgEventResponse(pgEvent.payloadInfo)) {
                        // A successful reply's result is the state name. A blocked state,
                        // lowercased before the lookup, is replaced by an isSuccess false error
                        // carrying LOCATION_BLOCKED_STATE. Any other reply is forwarded unchanged.
                        val stateName = JSONObject(pgEvent.payloadInfo).getString("result")

                        if (BLOCKED_STATES.contains(stateName.lowercase(Locale.ROOT))) {

                            val jsonObject = JSONObject().apply {
                                this.put("isSuccess", false)
                                this.put("errorCode", LOCATION_BLOCKED_STATE)
                                this.put("errorMsg", "")
                            }.toString()

                            PGEvent(eventInfo, jsonObject, EventInfo("na", "na"))
                        } else {
                            PGEvent(eventInfo, pgEvent.payloadInfo, EventInfo("na", "na"))
                        }

                    } else {
                        PGEvent(eventInfo, pgEvent.payloadInfo, EventInfo("na", "na"))
                    }

                Logger.d(
                    TAG,
                    "isValidLocCaller:: finalRes:: ${Gson().toJson(finalRes)}"
                )
                // In add-cash mode the final state result is not forwarded; the add-cash activity
                // is told to launch add cash instead.
                if (KrakenApplication.addCashPermission) {
                    val bundle = Bundle()
                    bundle.putString("action", "launchAddCash")
                    launchAddCashPermissionActivity(bundle)
                    Logger.d(
                        TAG,
                        "launchAddCashPermissionActivity2"
                    )
                } else {
                    commInterface.onRouterResponse(finalRes, true, true)
                }
            }
        }
    }

    /**
     * Holds state shared by every instance: the single bus subscription container, its listening
     * flag, and the first-ask and hard-deny flags that checkSharedPrefData resets on each check.
     */
    companion object {
        val TAG = "CPRouter"
        /**
         * Event names this router declares; route also accepts PERMISSION as an alias for
         * checkPermission.
         */
        val supportedEvents = listOf(
            "checkPermission",
            "check_Permission_Storage",
            "askPermission", "CHECK_PERMISSION_LOCATION", "LOCATION_AUTO_FETCHED"
        )
        /**
         * Runtime var key set to true each time checkSharedPrefData runs.
         */
        val ASKED_PERMISSION_ONCE = "AskedLoginRegOnce"
        private val compositeDisposable = CompositeDisposable()
        /**
         * Set by startListeningForSystemPermissionEvent and cleared only by disposeContainer.
         */
        private var isStartedListening = false
        /**
         * Payload key whose true value makes a grant answer with a location state instead of a
         * plain success.
         */
        const val isValidateGeoLocationCaller = "isValidateGeoLocationCaller"
        const val isUpgradeJourney = "isUpgradeJourney"
        /**
         * Error code placed in replies whose location state is found in BLOCKED_STATES.
         */
        const val LOCATION_BLOCKED_STATE: String = "LOCATION_BLOCKED_STATE"
        const val LOCATION_ERROR_CODE = "408"

        /**
         * Cleared by generateRequestPermissionEvent and reset to true at each check.
         */
        private var isFirstAsk = true
        /**
         * Set only on the add-cash hard-deny path and reset at each check.
         */
        private var isHardDeny = false
    }

}
