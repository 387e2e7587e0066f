/*
 * Turns responses from the onboarding module bridge into per-request flows for the splash screen.
 * Every response string goes through checkResponseAndEmitData, whether it is collected from
 * OnBoardingCommManager.moduleResponseFlow in the init block or handed in through
 * onResponseFromModule. That method parses the JSON, picks a branch by the eventInfo metaData, and
 * emits into one private MutableSharedFlow. Each public send method dispatches a request with
 * sendNetworkRequest or sendPGEvent, then returns the read-only flow that the matching branch
 * writes, and the caller collects the answer there. Most flows replay their last value and have a
 * reset method to clear it; the re-login, auto re-login and AB config flows keep no replay.
 */
package com.bralanor.onboarding.splash.data

import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.onboarding.common.BaseDataSource
import com.bralanor.onboarding.common.response.ApiResponse
import com.bralanor.onboarding.common.utils.CoroutineDispatcherProviders
import com.bralanor.onboarding.common.utils.CoroutineScopeProviders
import com.bralanor.onboarding.communication.OnBoardingCommManager
import com.bralanor.onboarding.communication.interfaces.ComBridge
import com.bralanor.onboarding.communication.util.PGEventResponseUtil
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.onSubscription
import org.json.JSONObject

/**
 * Every launch below uses this scope, so cancelling the scope passed in stops both the response
 * collection job and any emit still pending. The dispatcher is applied to the init collector and
 * to three of the emitters; the other emitters take the scope's own context.
 */
class SplashDataSource(
    private val coroutineScope: CoroutineScope = CoroutineScopeProviders.defaultScope,
    private val coroutineDispatcher: CoroutineDispatcher = CoroutineDispatcherProviders.defaultDispatcher,
    ) : BaseDataSource(), ComBridge {

    /**
     * Holds the collection started in init. It is null after cancelModuleResponseFlowJob, so a
     * repeat cancel finds nothing to stop.
     */
    private var moduleResponseFlowJob: Job? = null

    /**
     * Starts collecting the module response flow; the job is cancelled through [cancelModuleResponseFlowJob]
     * */

    init {
        Logger.e("SplashDataSource", "Splash DS initialized ")
        // Kotlin runs init blocks and property initializers in declaration order, so the flow
        // properties declared below are assigned only after this launch call returns. The
        // collector's first call into checkResponseAndEmitData therefore depends on the coroutine
        // starting after construction; keep this in mind when moving declarations.
        moduleResponseFlowJob = coroutineScope.launch(coroutineDispatcher) {
            // collect suspends for as long as the source flow stays active, so this job runs until
            // it is cancelled or the source completes. Responses are handled one at a time on the
            // collecting coroutine.
            OnBoardingCommManager.moduleResponseFlow.collect { response ->
                checkResponseAndEmitData(response)
            }
        }
    }

    /**
     * A replay of 1 keeps the latest config response, so a collector that subscribes after the
     * response arrived still receives it. With no collector, an emit just replaces the cached
     * value instead of suspending.
     */
    private val _configDataFlow = MutableSharedFlow<ApiResponse<String>>(1)
    /**
     * Typed as SharedFlow, so code outside this class reads the flow but cannot emit to it without
     * a cast.
     */
    internal val configDataFlow: SharedFlow<ApiResponse<String>> = _configDataFlow

    private val _upgradeDataFlow = MutableSharedFlow<ApiResponse<String>>(1)
    internal val upgradeDataFlow: SharedFlow<ApiResponse<String>> = _upgradeDataFlow

    private val _initAttributionResFlow = MutableSharedFlow<ApiResponse<String>>(1)
    internal val initAttributionResFlow: SharedFlow<ApiResponse<String>> = _initAttributionResFlow

    /**
     * Unlike its siblings, the mutable flow is internal, so other code in the module can emit to
     * it or reset it directly, skipping the log in emitWithContactPermissionDataFlow.
     */
    internal val _contactPermissionResponseFlow = MutableSharedFlow<ApiResponse<String>>(1)
    internal val contactPermissionResponseFlow: SharedFlow<ApiResponse<String>> = _contactPermissionResponseFlow

    private val _locationPermissionResponseFlow = MutableSharedFlow<ApiResponse<String>>(1)
    internal val locationPermissionResponseFlow: SharedFlow<ApiResponse<String>> = _locationPermissionResponseFlow

    private val _notificationPermissionResponseFlow = MutableSharedFlow<ApiResponse<String>>(1)
    internal val notificationPermissionResponseFlow: SharedFlow<ApiResponse<String>> =
        _notificationPermissionResponseFlow

    private val _checkLoginFlow = MutableSharedFlow<ApiResponse<String>>(1)
    internal val checkLoginFlow: SharedFlow<ApiResponse<String>> = _checkLoginFlow

    /**
     * These two flows have no replay. A collector already subscribed when the response is emitted
     * receives it; with none yet, the response waits for the first one.
     */
    private val _reLoginFlow = MutableSharedFlow<ApiResponse<String>>()
    private val _autoReLoginFlow = MutableSharedFlow<ApiResponse<String>>()

    /**
     * Carries the whole raw response string for the navigation and close-upgrade-dialog events,
     * not an ApiResponse. It has no reset method, so its last event is replayed to every new
     * collector.
     */
    private val _splashEventsFlow = MutableSharedFlow<String>(1)
    internal val splashEventsFlow: SharedFlow<String> = _splashEventsFlow

    private val _gpsStatusResponseFlow = MutableSharedFlow<ApiResponse<String>>(1)
    internal val gpsStatusResponseFlow: SharedFlow<ApiResponse<String>> = _gpsStatusResponseFlow

    /**
     * Values are the bare strings "SUCCESS" or "ERROR", not ApiResponse.
     */
    private val _enableGpsRequestResponseFlow = MutableSharedFlow<String>(1)
    internal val enableGpsRequestResponseFlow: SharedFlow<String> = _enableGpsRequestResponseFlow

    /**
     * Within this class, only the splash_user_navigation check writes here, and always with
     * Success(true).
     */
    private val _InAppUpdateResponseFlow = MutableSharedFlow<ApiResponse<Boolean>>(1)
    internal val inAppUpdateResponseFlow: SharedFlow<ApiResponse<Boolean>> = _InAppUpdateResponseFlow

    /**
     * This flow has no replay; an AB config response that arrives before collection starts waits
     * for it. It is internal and mutable, so other code in the module can emit to it directly.
     */
    internal val _abConfigDataFlow = MutableSharedFlow<String>()
    internal val abConfigDataFlow: SharedFlow<String> = _abConfigDataFlow

    /**
     * Returns the same instance as the internal inAppUpdateResponseFlow, reachable from outside
     * the module.
     */
    fun getInAppUpdateFlow(): SharedFlow<ApiResponse<Boolean>> {
        return inAppUpdateResponseFlow
    }

    /**
     * Public accessor for the internal splashEventsFlow; it returns the same instance.
     */
    fun getSplashEventFlow(): SharedFlow<String> {
        return splashEventsFlow
    }

    /**
     * Launched on coroutineDispatcher, like the two re-login emitters. Launching lets the
     * non-suspending parser hand off the value without waiting on a slow collector; the call
     * returns before the value is in the flow.
     */
    private fun emitWithInAppUpdateFlow(data: ApiResponse<Boolean>) {
        coroutineScope.launch(coroutineDispatcher) {
            _InAppUpdateResponseFlow.emit(data)
        }
    }

    private fun emitWithAutoReLoginFlow(data: ApiResponse<String>) {
        coroutineScope.launch(coroutineDispatcher) {
            _autoReLoginFlow.emitToCollector(data)
        }
    }

    private fun emitWithReLoginFlow(data: ApiResponse<String>) {
        coroutineScope.launch(coroutineDispatcher) {
            _reLoginFlow.emitToCollector(data)
        }
    }


    /**
     * Collectors compare the text "SUCCESS" or "ERROR" rather than matching an ApiResponse type.
     */
    private fun emitWithEnableGpsRequestResponseFlow(data: String) {
        coroutineScope.launch {
            _enableGpsRequestResponseFlow.emit(data)
        }
    }

    private fun emitWithGpsStatueResponseFlow(status: ApiResponse<String>) {
        coroutineScope.launch {
            _gpsStatusResponseFlow.emit(status)
        }
    }

    companion object {
        /**
         * Log tag for every Logger call in the class except the one in init, which spells the same
         * text as a literal.
         */
        const val TAG = "SplashDataSource"
    }

    /**
     * Internal, so code elsewhere in the module can push a location result without going through
     * checkResponseAndEmitData.
     */
    internal fun emitWithLocationPermissionDataFlow(status: ApiResponse<String>) {
        coroutineScope.launch {
            _locationPermissionResponseFlow.emit(status)
        }
    }

    internal fun emitWithContactPermissionDataFlow(status: ApiResponse<String>) {
        // The log runs before the launch, so it records the call order even when the emit
        // coroutine runs later.
        Logger.d(TAG, "emitWithContactPermissionDataFlow:: " + status)
        coroutineScope.launch {
            _contactPermissionResponseFlow.emit(status)
        }
    }

    /**
     * Emits the response event [status] denoting permission is granted or not.
     */
    internal fun emitWithNotificationPermissionDataFlow(status: ApiResponse<String>) {
        coroutineScope.launch {
            _notificationPermissionResponseFlow.emit(status)
        }
    }

    /**
     * Within this class, only the RESPONSE_INIT_ATTRIBUTION branch calls this, and it passes the
     * raw payload unchecked.
     */
    internal fun emitWithAttributionResponseFlow(payload: ApiResponse<String>) {
        coroutineScope.launch {
            _initAttributionResFlow.emit(payload)
        }
    }

    internal fun emitWithUpgradeDataFlow(upgradeData: ApiResponse<String>) {
        coroutineScope.launch {
            _upgradeDataFlow.emit(upgradeData)
        }
    }

    /**
     * Both the valid-JSON success and the two failure paths of getZKConfig end here;
     * sendSyncConfigDataRequest returns the flow this fills.
     */
    internal fun emitWithConfigDataFlow(data: ApiResponse<String>) {
        coroutineScope.launch {
            _configDataFlow.emit(data)
        }
    }

    internal fun emitWithCheckLoginFlow(checkLoginData: ApiResponse<String>) {
        coroutineScope.launch {
            _checkLoginFlow.emit(checkLoginData)
        }
    }

    internal fun emitWithABConfigDataFlow(data: String) {
        // The value is either a body string or the literal "ERROR", so a collector tells failure
        // apart only by comparing text.
        Logger.d(TAG, "emitWithABConfigDataFlow = $data")
        coroutineScope.launch {
            _abConfigDataFlow.emitToCollector(data)
        }
    }

    /**
     * Emits into a replay-1 flow that has no reset, so the most recent navigation or close event
     * reaches any later collector too.
     */
    private fun emitWithSplashEventFlow(splashEvent: String) {
        coroutineScope.launch {
            _splashEventsFlow.emit(splashEvent)
        }
    }

    /**
     * Entry point from ComBridge. It runs the same parsing as the init collector, synchronously on
     * the caller's thread, up to the point where each emit is launched.
     */
    override fun onResponseFromModule(response: String) {
        Logger.d(TAG, "onResponseFromModule :: $response")
        checkResponseAndEmitData(response)
    }

    /**
     * Events handled by this data source
     */
    override fun getSupportedEvents(): List<String> {
        // checkResponseAndEmitData never consults this list, so every metaData branch there
        // handles a response whether or not its value appears here.
        return listOf("getZKConfig", "getUpgradeData")
    }

    /**
     * Check received event and emit status
     * */
    internal fun checkResponseAndEmitData(eventResponse: String) {
        // Any exception, from parsing or from a PGEventResponseUtil call, jumps to the catch. That
        // response then emits nothing, and a collector waiting on its flow gets no value from it.
        try {
            // Expects a JSON object whose eventInfo holds a JSON object as a string and whose
            // payload is read as a string.
            val jSon = JSONObject(eventResponse)
            // optString returns an empty string when eventInfo is missing, and constructing
            // JSONObject from an empty string throws, which lands in the catch.
            val ev = JSONObject(jSon.optString("eventInfo"))
            Logger.d(TAG, "ev:: $ev")
            // The name is checked before metaData, so a splash_user_navigation event goes only to
            // the in-app update flow, whatever its metaData says; the match is case-sensitive.
            if (ev.optString("name").equals("splash_user_navigation")) {
                emitWithInAppUpdateFlow(ApiResponse.Success(true))
                return
            }
            // metaData picks the target flow. For example, an eventInfo of
            // {"metaData":"checkLogin"} routes to the checkLogin branch, while a missing metaData
            // gives an empty string, falls to else and is dropped.
            when (ev.optString("metaData")) {
                "getZKConfig" -> {
                    // This is the only branch that also validates the extracted body as JSON.
                    // Success carries the body string; both failure paths send Failure("ERROR").
                    if (PGEventResponseUtil.checkPgEventResponse(jSon.optString("payload"))) {
                        val response = PGEventResponseUtil.extractBodyFromNetworkResponse(jSon.optString("payload"))
                        if (PGEventResponseUtil.isValidJson(response)) emitWithConfigDataFlow(ApiResponse.Success(response)) else {
                            Logger.d(
                                TAG,
                                "Invalid Json In AB Config Fetch : $response"
                            )
                            emitWithConfigDataFlow(ApiResponse.Failure("ERROR"))
                        }
                    } else {
                        Logger.d(
                            TAG,
                            "Error In AB Config Fetch : ${jSon.optString("payload")}"
                        )
                        emitWithConfigDataFlow(ApiResponse.Failure("ERROR"))
                    }

                }

                "getABConfigs" -> {
                    if (PGEventResponseUtil.checkPgEventResponse(jSon.optString("payload"))) {
                        val body = PGEventResponseUtil.extractBodyFromNetworkResponse(jSon.optString("payload"))
                        // The body is forwarded without any JSON check.
                        emitWithABConfigDataFlow(body)
                    } else {
                        Logger.d(TAG, "Error In AB Config Fetch : ${jSon.optString("payload")}")
                        emitWithABConfigDataFlow("ERROR")
                    }

                }

                "getUpgradeData" -> {
                    if (PGEventResponseUtil.checkPgEventResponse(jSon.optString("payload"))) {
                        val upgradeData = PGEventResponseUtil.extractBodyFromNetworkResponse(jSon.optString("payload"))
                        // The upgrade body is passed on as is, with no JSON validation.
                        emitWithUpgradeDataFlow(ApiResponse.Success(upgradeData))
                    } else {
                        Logger.d(
                            TAG,
                            "Error In AB Config Fetch : ${jSon.optString("payload")}"
                        )
                        emitWithUpgradeDataFlow(ApiResponse.Failure("ERROR"))
                    }
                }

                "EVENT_NAME_RE_LOGIN_USER" -> {
                    if (PGEventResponseUtil.checkPgEventResponse(jSon.optString("payload"))) {
                        val relogin = PGEventResponseUtil.extractBodyFromNetworkResponse(jSon.optString("payload"))
                        emitWithReLoginFlow(ApiResponse.Success(relogin))
                    } else {
                        Logger.d(
                            TAG,
                            "Error In Re-Login Fetch : ${jSon.optString("payload")}"
                        )
                        // Even when the response check fails, the body is still extracted and
                        // becomes the Failure message. Collectors therefore see the module's error
                        // body, not a fixed "ERROR".
                        val errorMessage = PGEventResponseUtil.extractBodyFromNetworkResponse(jSon.optString("payload"))
                        emitWithReLoginFlow(ApiResponse.Failure(errorMessage))
                    }
                }

                "EVENT_NAME_AUTO_RE_LOGIN_USER" -> {
                    if (PGEventResponseUtil.checkPgEventResponse(jSon.optString("payload"))) {
                        val relogin = PGEventResponseUtil.extractBodyFromNetworkResponse(jSon.optString("payload"))
                        emitWithAutoReLoginFlow(ApiResponse.Success(relogin))
                    } else {
                        Logger.d(
                            TAG,
                            "Error In Auto Re-Login Fetch : ${jSon.optString("payload")}"
                        )
                        // Same shape as re-login: the failure carries the extracted body.
                        val errorMessage = PGEventResponseUtil.extractBodyFromNetworkResponse(jSon.optString("payload"))
                        emitWithAutoReLoginFlow(ApiResponse.Failure(errorMessage))
                    }
                }

                "checkLogin" -> {
                    if (PGEventResponseUtil.checkPgEventResponse(jSon.optString("payload"))) {
                        val response = PGEventResponseUtil.extractBodyFromNetworkResponse(jSon.optString("payload"))
                        emitWithCheckLoginFlow(ApiResponse.Success(response))
                    } else {
                        Logger.d(
                            TAG,
                            "Error In AB Config Fetch : ${jSon.optString("payload")}"
                        )
                        // checkLogin failures carry a fixed "ERROR", whatever the payload held.
                        emitWithCheckLoginFlow(ApiResponse.Failure("ERROR"))
                    }
                }

                "METADATA_SPLASH_DECIDE_NAVIGATION" -> {
                    // Passes the whole original response, not the payload, so collectors must
                    // parse eventInfo and payload themselves.
                    emitWithSplashEventFlow(eventResponse)
                }

                "CLOSE_UPGRADE_DIALOG" -> {
                    // Shares the splash event flow with the navigation event; the only way to tell
                    // them apart is the metaData inside the raw string.
                    emitWithSplashEventFlow(eventResponse)
                }
                "RESPONSE_INIT_ATTRIBUTION" -> {
                    // No checkPgEventResponse call here. The result is always Success holding the
                    // raw payload, which is an empty string if payload is missing.
                    emitWithAttributionResponseFlow(ApiResponse.Success(jSon.optString("payload")))
                }
                "METADATA_CHECK_LOCATION_PERMISSION" -> {
                    Logger.d(TAG, "METADATA_CHECK_LOCATION_PERMISSION")
                    if (PGEventResponseUtil.checkPgEventResponse(jSon.optString("payload"))) {
                        // Location uses checkLocationPermissionEventResponse, while notification
                        // and contact use checkPermissionEventResponse. true maps to
                        // Success("SUCCESS"); false and a failed response check both map to
                        // Failure("ERROR").
                        val status = PGEventResponseUtil.checkLocationPermissionEventResponse(jSon.optString("payload"))
                        if (status) {
                            emitWithLocationPermissionDataFlow(ApiResponse.Success("SUCCESS"))
                        } else {
                            emitWithLocationPermissionDataFlow(ApiResponse.Failure("ERROR"))
                        }
                    } else {
                        emitWithLocationPermissionDataFlow(ApiResponse.Failure("ERROR"))
                    }

                }
                "METADATA_CHECK_NOTIFICATION_PERMISSION" -> {
                    Logger.d(TAG, "METADATA_CHECK_NOTIFICATION_PERMISSION")
                    if (PGEventResponseUtil.checkPgEventResponse(jSon.optString("payload"))) {
                        // Same mapping as location, but with the general permission check.
                        val status = PGEventResponseUtil.checkPermissionEventResponse(jSon.optString("payload"))
                        if (status) {
                            emitWithNotificationPermissionDataFlow(ApiResponse.Success("SUCCESS"))
                        } else {
                            emitWithNotificationPermissionDataFlow(ApiResponse.Failure("ERROR"))
                        }
                    } else {
                        emitWithNotificationPermissionDataFlow(ApiResponse.Failure("ERROR"))
                    }

                }
                "METADATA_CHECK_CONTACT_PERMISSION" -> {
                    Logger.d(TAG, "METADATA_CHECK_CONTACT_PERMISSION")
                    if (PGEventResponseUtil.checkPgEventResponse(jSon.optString("payload"))) {
                        val status = PGEventResponseUtil.checkPermissionEventResponse(jSon.optString("payload"))
                        if (status) {
                            emitWithContactPermissionDataFlow(ApiResponse.Success("SUCCESS"))
                        } else {
                            emitWithContactPermissionDataFlow(ApiResponse.Failure("ERROR"))
                        }
                    } else {
                        emitWithContactPermissionDataFlow(ApiResponse.Failure("ERROR"))
                    }


                }

                "METADATA_GPS_STATUS" -> {
                    if (PGEventResponseUtil.checkPgEventResponse(jSon.optString("payload"))) {
                        // Only the response check decides the outcome; the body is never read, so
                        // Success always carries the literal "SUCCESS".
                        emitWithGpsStatueResponseFlow(ApiResponse.Success("SUCCESS"))
                    } else {
                        emitWithGpsStatueResponseFlow(ApiResponse.Failure("ERROR"))
                    }
                }
                "METADATA_ENABLE_GPS_STATUS" -> {
                    if (PGEventResponseUtil.checkPgEventResponse(jSon.optString("payload"))) {
                        // Plain strings, with no ApiResponse wrapper, matching the String type of
                        // this flow.
                        emitWithEnableGpsRequestResponseFlow("SUCCESS")
                    } else {
                        emitWithEnableGpsRequestResponseFlow("ERROR")
                    }
                }

                else -> {
                    //do nothing
                }
            }
        } catch (e: Exception) {
            // Prints the stack trace and returns without emitting. The exception never leaves this
            // method, so the init collector keeps running.
            e.printStackTrace()
        }
    }

    /**
     * Calls syncConfig method
     * */
    fun sendSyncConfigDataRequest(
        requestType: String,
        contentType: String = "application/json",
        url: String,
        data: String? = null,
        jsonObject: JSONObject? = null,
        metaData: String? = null,
    ): Flow<ApiResponse<String>> {
        // Sends the request before returning the flow. The one-value replay means a response that
        // lands before collection starts is kept, but a collector may first get a value left from
        // an earlier request unless resetConfigDataFlowReplayCache ran.
        sendNetworkRequest(
            requestType,
            contentType,
            url,
            data,
            jsonObject,
            metaData
        )
        return configDataFlow
    }

    fun sendNetworkConfigUpdateEvent() {
        // Fire-and-forget. No flow is returned, and checkResponseAndEmitData has no branch for a
        // NETWORK_CONFIG_UPDATE metaData.
        sendPGEvent(
            "NETWORK_CONFIG_UPDATE",
            "onboarding_native_callback",
            null,
            "NA",
            "NA",
            null,
            ""
        )
    }

    /**
     * Calls AB Config
     * */

    fun sendFetchABConfigRequest(
        requestType: String,
        contentType: String = "application/json",
        url: String,
        data: String? = null,
        jsonObject: JSONObject? = null,
        metaData: String? = null,
    ): Flow<String> {
        // The value arrives here only through the "getABConfigs" branch, and this flow has no
        // replay, so the request goes out once collection has started.
        return abConfigDataFlow.onSubscription {
            // onSubscription runs this block for each new collector once it is subscribed, so
            // every collection sends its own request and all current collectors receive every
            // answer. A SharedFlow never completes, so collection runs until it is cancelled.
            sendNetworkRequest(
                requestType,
                contentType,
                url,
                data,
                jsonObject,
                metaData
            )
        }
    }


    /**
     * Calls UpgradeData API
     * */
    fun sendFetchUpgradeDataRequest(
        requestType: String,
        contentType: String = "application/json",
        url: String,
        data: String? = null,
        jsonObject: JSONObject? = null,
        metaData: String? = null,
    ): Flow<ApiResponse<String>> {
        // Same replay rule as the config request: without resetUpgradeDataFlowReplayCache, a new
        // collector first sees the previous upgrade response.
        sendNetworkRequest(
            requestType,
            contentType,
            url,
            data,
            jsonObject,
            metaData
        )
        return upgradeDataFlow
    }

    fun reLoginPostApiCall(
        url: String,
        contentType: String,
        data: String
    ): Flow<ApiResponse<String>> {
        // requestId is the same text as the EVENT_NAME_RE_LOGIN_USER branch of
        // checkResponseAndEmitData, which is the only writer of _reLoginFlow.
        sendNetworkRequest(
            "POST",
            contentType,
            url,
            data,
            requestId = "EVENT_NAME_RE_LOGIN_USER"
        )
        // Read-only view of a no-replay flow. A response that arrives before the caller starts
        // collecting waits for it.
        return _reLoginFlow.asSharedFlow()
    }

    fun autoReLoginStatus(
        url: String,
        contentType: String,
        data: String
    ): Flow<ApiResponse<String>> {
        // requestId matches the EVENT_NAME_AUTO_RE_LOGIN_USER branch, the only writer of
        // _autoReLoginFlow.
        sendNetworkRequest(
            "POST",
            contentType,
            url,
            data,
            requestId = "EVENT_NAME_AUTO_RE_LOGIN_USER"
        )
        // Each call wraps the same flow, so overlapping callers all receive every auto re-login
        // response, including ones for another call.
        return _autoReLoginFlow.asSharedFlow()
    }

    fun sendCheckLoginRequest(
        requestType: String,
        contentType: String = "application/json",
        url: String,
        data: String? = null,
        jsonObject: JSONObject? = null,
        metaData: String? = null,
    ): SharedFlow<ApiResponse<String>> {
        // Returned as SharedFlow rather than Flow. The replayed value may be an older check-login
        // result unless resetCheckLoginFlowReplayCache ran.
        sendNetworkRequest(
            requestType,
            contentType,
            url,
            data,
            jsonObject,
            metaData
        )
        return checkLoginFlow
    }

    /**
     * Cancels the module response collection job
     * */

    internal fun cancelModuleResponseFlowJob() {
        Logger.e(
            TAG,
            "Current context Job : $moduleResponseFlowJob active?: ${moduleResponseFlowJob?.isActive}"
        )
        // Stops the init collector. Nothing in this class launches it again, so afterwards
        // responses reach the parser only through onResponseFromModule.
        moduleResponseFlowJob?.cancel()
        Logger.e(
            TAG,
            "Current context Job : $moduleResponseFlowJob cancelled?: ${moduleResponseFlowJob?.isCancelled}"
        )
        // Clearing the reference makes a later call log null and skip the cancel.
        moduleResponseFlowJob = null
    }

    fun resetConfigDataFlowReplayCache() {
        // The reset is launched rather than run inline, so it may not have happened when this
        // returns. This code does not fix the order between it and an emit launched right after.
        coroutineScope.launch {
            _configDataFlow.resetReplayCache()
        }
    }

    fun resetUpgradeDataFlowReplayCache() {
        coroutineScope.launch {
            _upgradeDataFlow.resetReplayCache()
        }
    }

    fun resetInitAttributionResFlowReplayCache() {
        coroutineScope.launch {
            _initAttributionResFlow.resetReplayCache()
        }
    }

    fun resetContactPermissionResponseFlowReplayCache() {
        coroutineScope.launch {
            _contactPermissionResponseFlow.resetReplayCache()
        }
    }

    fun resetLocationPermissionResponseFlowReplayCache() {
        coroutineScope.launch {
            _locationPermissionResponseFlow.resetReplayCache()
        }
    }

    fun resetNotificationPermissionResponseFlowReplayCache() {
        coroutineScope.launch {
            _notificationPermissionResponseFlow.resetReplayCache()
        }
    }

    fun resetCheckLoginFlowReplayCache() {
        coroutineScope.launch {
            _checkLoginFlow.resetReplayCache()
        }
    }

    fun resetGpsStatusResponseFlowReplayCache() {
        coroutineScope.launch {
            _gpsStatusResponseFlow.resetReplayCache()
        }
    }

    fun resetEnableGpsRequestResponseFlowReplayCache() {
        coroutineScope.launch {
            _enableGpsRequestResponseFlow.resetReplayCache()
        }
    }

    fun resetInAppUpdateFlowReplayCache() {
        coroutineScope.launch {
            _InAppUpdateResponseFlow.resetReplayCache()
        }
    }


    /**
     * Calls getLocationPermission Module
     * */
    fun sendLocationPermissionEvent(
        eventName: String,
        eventType: String,
        extrasId: String? = null,
        callbackName: String,
        callbackType: String,
        callBackId: String? = null,
        payload: String = "",
    ): SharedFlow<ApiResponse<String>> {
        // The returned flow is written within this class only by the
        // METADATA_CHECK_LOCATION_PERMISSION branch, as Success("SUCCESS") or Failure("ERROR").
        // Its replay can hand back an earlier result.
        sendPGEvent(
            eventName,
            eventType,
            extrasId,
            callbackName,
            callbackType,
            callBackId,
            payload
        )
        return locationPermissionResponseFlow
    }

    /**
     * Calls getNotificationPermission Module
     * */
    fun sendNotificationPermissionEvent(
        eventName: String,
        eventType: String,
        extrasId: String? = null,
        callbackName: String,
        callbackType: String,
        callBackId: String? = null,
        payload: String = ""
    ): SharedFlow<ApiResponse<String>> {
        // The returned flow is filled by the METADATA_CHECK_NOTIFICATION_PERMISSION branch, using
        // the same SUCCESS and ERROR mapping.
        sendPGEvent(
            eventName,
            eventType,
            extrasId,
            callbackName,
            callbackType,
            callBackId,
            payload
        )
        return notificationPermissionResponseFlow
    }

    /**
     * Calls getContactPermission Module
     * */
    fun sendContactPermissionEvent(
        eventName: String,
        eventType: String,
        extrasId: String? = null,
        callbackName: String,
        callbackType: String,
        callBackId: String? = null,
        payload: String = ""
    ): SharedFlow<ApiResponse<String>> {
        Logger.d(TAG, "sendContactPermissionEvent")
        // Results come from the METADATA_CHECK_CONTACT_PERMISSION branch, but because the mutable
        // flow is internal, other module code can also emit to it.
        sendPGEvent(
            eventName,
            eventType,
            extrasId,
            callbackName,
            callbackType,
            callBackId,
            payload
        )
        return contactPermissionResponseFlow
    }

    /**
     * Calls InitAttributionEvent Api
     * */
    fun sendInitAttributionEvent(
        eventName: String,
        eventType: String,
        extrasId: String? = null,
        callbackName: String,
        callbackType: String,
        callBackId: String? = null,
        payload: String = "",
    ): SharedFlow<ApiResponse<String>> {
        // The returned flow is fed only by the RESPONSE_INIT_ATTRIBUTION branch, which always
        // sends Success with the raw payload.
        sendPGEvent(
            eventName,
            eventType,
            extrasId,
            callbackName,
            callbackType,
            callBackId,
            payload
        )
        return initAttributionResFlow
    }

    /**
     * Calls GetGpsStatus Module
     * */
    fun getGpsStatusFlow(
        eventName: String,
        eventType: String,
        extrasId: String? = null,
        callbackName: String,
        callbackType: String,
        callBackId: String? = null,
        payload: String = "",
    ): SharedFlow<ApiResponse<String>> {
        // The returned flow is written by the METADATA_GPS_STATUS branch, which depends only on
        // checkPgEventResponse.
        sendPGEvent(
            eventName,
            eventType,
            extrasId,
            callbackName,
            callbackType,
            callBackId,
            payload
        )
        return gpsStatusResponseFlow
    }

    /**
     * Calls EnableGpsStatus Module
     * */
    fun getEnableGpsRequestStatusFlow(
        eventName: String,
        eventType: String,
        extrasId: String? = null,
        callbackName: String,
        callbackType: String,
        callBackId: String? = null,
        payload: String = "",
    ): SharedFlow<String> {
        // The returned flow gets "SUCCESS" or "ERROR" from the METADATA_ENABLE_GPS_STATUS branch;
        // the last value replays until resetEnableGpsRequestResponseFlowReplayCache clears it.
        sendPGEvent(
            eventName,
            eventType,
            extrasId,
            callbackName,
            callbackType,
            callBackId,
            payload
        )
        return enableGpsRequestResponseFlow
    }

}
