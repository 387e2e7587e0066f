/*
 * Bridges the login screens to native code through KrakenOnBoardingBridge and hands each reply
 * back on a shared flow. Most request methods send a POST through sendNetworkRequest with a tag
 * string and return the flow for that kind of call. The webview, picker and cookie methods call
 * the bridge directly. A coroutine started in init collects
 * OnBoardingCommManager.moduleResponseFlow through LoginDataSourceFlowCollector, which passes
 * every event to processKrakenResponse. That method reads the event's eventInfo metaData, wraps
 * the payload as Success or Failure, and calls the matching update method, which emits on the flow
 * in a new coroutine.
 */
package com.bralanor.onboarding.login.data

import android.os.Build
import android.util.Log
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.onboarding.common.BaseDataSource
import com.bralanor.onboarding.common.response.ApiResponse
import com.bralanor.onboarding.common.utils.CoroutineDispatcherProviders
import com.bralanor.onboarding.common.utils.CoroutineScopeProviders
import com.bralanor.onboarding.communication.OnBoardingCommManager
import com.bralanor.onboarding.communication.bridge.KrakenOnBoardingBridge
import com.bralanor.onboarding.communication.util.PGEventRequestUtil
import com.bralanor.onboarding.communication.util.PGEventResponseUtil
import com.bralanor.onboarding.login.utils.LoginConstants
import com.bralanor.pgeventbus.event.EventInfo
import com.google.gson.Gson
import java.util.UUID
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.onSubscription
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject

/**
 * Both constructor values have shared defaults and are used only by the update methods to emit
 * replies. The collection started in init runs on CoroutineScopeProviders.defaultScope whatever
 * scope is passed here, so swapping the scope in a test does not move that collection.
 */
class LoginDataSource(
    private val coroutineScope: CoroutineScope = CoroutineScopeProviders.defaultScope,
    private val coroutineDispatcher: CoroutineDispatcher = CoroutineDispatcherProviders.defaultDispatcher
) : BaseDataSource() {

    private val TAG = "LoginDataSource"

    /**
     * Holds the collection started in init so that cancelModuleResponseFlowJob can stop it. While
     * it is null or cancelled, processKrakenResponse is no longer fed by this instance's
     * collection.
     */
    private var moduleResponseFlowJob: Job? = null

    /**
     * Each flow has no replay and no buffer. A reply reaches the collectors that are active when it
     * is emitted; with none yet, it waits for the first one. The flow is shared by every call of the
     * same kind, so two overlapping calls each see both replies.
     */
    internal val _getOtpDataFlow = MutableSharedFlow<ApiResponse<String>>()
    internal val _authenticateOtpDataFlow = MutableSharedFlow<ApiResponse<String>>()
    internal val _checkLoginDataFlow = MutableSharedFlow<ApiResponse<String>>()
    internal val _verifyInviteCodeDataFlow = MutableSharedFlow<ApiResponse<String>>()
    internal val _registerUserDataFlow = MutableSharedFlow<ApiResponse<String>>()
    internal val _getUserLoginDataFlow = MutableSharedFlow<ApiResponse<String>>()
    internal val _loginStep2DataFlow = MutableSharedFlow<ApiResponse<String>>()
    internal val _fetchMinWithdrawAmountDataFlow = MutableSharedFlow<ApiResponse<String>>()
    internal val _loginViaTrueCallerDataFlow = MutableSharedFlow<ApiResponse<String>>()
    internal val _resendOtpAmountDataFlow = MutableSharedFlow<ApiResponse<String>>()
    /**
     * Unlike the other flows, this one carries plain JSON text built in the LOGIN_CREATE_WEBVIEW
     * branch of processKrakenResponse, not ApiResponse values.
     */
    internal val _tutorialWebviewDataFlow = MutableSharedFlow<String>()
    /**
     * Filled only through updateGPickerFlow, whose parameter type admits only ApiResponse.Success.
     */
    internal val _gPickerResponseFlow = MutableSharedFlow<ApiResponse<String>>()
    internal val _onlinePlayerDataFlow = MutableSharedFlow<ApiResponse<String>>()
    /**
     * Read-only view of the online player flow; sendFetchOnlinePlayersDataRequest builds its
     * result from this view.
     */
    internal val onlinePlayerDataFlow: SharedFlow<ApiResponse<String>> = _onlinePlayerDataFlow

    init {
        Log.e(TAG, "Login DS initialized ")
        // Runs once per instance and is not restarted after cancellation. processKrakenResponse
        // catches its own exceptions, so one malformed event does not end this collection.
        moduleResponseFlowJob = CoroutineScopeProviders.defaultScope.launch { OnBoardingCommManager.moduleResponseFlow.collect(LoginDataSourceFlowCollector(this@LoginDataSource)) }
    }

    /**
     * Unlike the POST helpers, this method does not send anything when called. Each collector of
     * the returned flow triggers its own request, so two collectors send two requests and each
     * sees both replies.
     */
    fun sendFetchOnlinePlayersDataRequest(
        requestType: String,
        contentType: String = "application/json",
        url: String,
        data: String? = null,
        body: JSONObject? = null,
        metaData: String? = null
    ): Flow<ApiResponse<String>> {
        // onSubscription runs after the collector is registered on the shared flow, so a reply
        // emitted after the send cannot arrive before this collector is listening.
        return onlinePlayerDataFlow.onSubscription {
            // All arguments pass through unchanged. Only events whose metaData is
            // syncOnlinePlayers are emitted on this flow by processKrakenResponse.
            sendNetworkRequest(requestType, contentType, url, data, body, metaData)
        }
    }

    /**
     * The request is sent before the flow is returned. A reply that arrives before the caller
     * starts collecting waits for its collector.
     */
    fun authenticateOtpPostApiCall(
        url: String,
        contentType: String,
        data: String
    ): Flow<ApiResponse<String>> {
        // processKrakenResponse emits on _authenticateOtpDataFlow only for events whose eventInfo
        // metaData equals this same tag string, so the two must be kept identical.
        sendNetworkRequest(
            "POST",
            contentType,
            url,
            data,
            null,
            "LOGIN_AUTHENTICATE_OTP_NETWORK_CALL"
        )
        // asSharedFlow returns a read-only view, so the caller cannot emit on the flow through
        // this value.
        return _authenticateOtpDataFlow.asSharedFlow()
    }

    /**
     * After cancelling, the reference is cleared, so a second call finds null and does nothing.
     * Request methods still send afterwards, but this instance no longer reads their replies from
     * moduleResponseFlow.
     */
    internal fun cancelModuleResponseFlowJob() {
        Logger.e(TAG, "Current context Job : ${moduleResponseFlowJob} active?: ${moduleResponseFlowJob?.isActive}")
        moduleResponseFlowJob?.cancel()
        Logger.e(TAG, "Current context Job : ${moduleResponseFlowJob} cancelled?: ${moduleResponseFlowJob?.isCancelled}")
        moduleResponseFlowJob = null
    }

    /**
     * This follows the same POST pattern with no JSONObject body. The tag must match the
     * LOGIN_CHECK_LOGIN_NETWORK_CALL case in processKrakenResponse, which emits on
     * _checkLoginDataFlow.
     */
    fun checkLoginPostApiCall(
        url: String,
        contentType: String,
        data: String
    ): Flow<ApiResponse<String>> {
        sendNetworkRequest(
            "POST",
            contentType,
            url,
            data,
            null,
            "LOGIN_CHECK_LOGIN_NETWORK_CALL"
        )
        return _checkLoginDataFlow.asSharedFlow()
    }
    
    /**
     * Nothing is returned. The outbound event info uses the same LOGIN_CREATE_WEBVIEW third
     * argument as the webview's other requests, which is the tag processKrakenResponse matches for
     * tutorial callbacks.
     */
    fun closeTutorialWebview() {
        // Closes the tutorial webview
        val outboundEventInfo = PGEventRequestUtil.createEventInfo(
            "onboarding_module_response",
            "onboarding_native_callback",
            "LOGIN_CREATE_WEBVIEW"
        )
        val requestEventInfo = PGEventRequestUtil.createEventInfo(
            "ONBOARDING_CLOSE",
            "onboarding_native_callback"
        )
        val requestData = JSONObject()
        // This is the same fixed id used by initTutorialWebview, so this request targets that
        // webview and not a new one.
        requestData.put("webviewId", LoginConstants.TUTORIAL_WEBVIEW_ID)
        KrakenOnBoardingBridge.requestNative(
            requestEventInfo,
            requestData.toString(),
            outboundEventInfo
        )
    }

    /**
     * The tag here pairs with the LOGIN_FETCH_MIN_WITHDRAW_AMOUNT_NETWORK_CALL case, which emits
     * on _fetchMinWithdrawAmountDataFlow.
     */
    fun fetchMinWithdrawAmountPostApiCall(
        url: String,
        contentType: String,
        data: String
    ): Flow<ApiResponse<String>> {
        sendNetworkRequest(
            "POST",
            contentType,
            url,
            data,
            null,
            "LOGIN_FETCH_MIN_WITHDRAW_AMOUNT_NETWORK_CALL"
        )
        return _fetchMinWithdrawAmountDataFlow.asSharedFlow()
    }

    /**
     * The tag here pairs with the LOGIN_GET_USER_LOGIN_NETWORK_CALL case, which emits on
     * _getUserLoginDataFlow.
     */
    fun getUserLoginPostApiCall(
        url: String,
        contentType: String,
        data: String
    ): Flow<ApiResponse<String>> {
        sendNetworkRequest(
            "POST",
            contentType,
            url,
            data,
            null,
            "LOGIN_GET_USER_LOGIN_NETWORK_CALL"
        )
        return _getUserLoginDataFlow.asSharedFlow()
    }

    /**
     * The request is sent before the flow is returned, and every later callback for this webview
     * lands on the same flow, including those caused by loadUrlIntoTutorialWebview,
     * setTutorialWebviewVisibility and closeTutorialWebview.
     */
    fun initTutorialWebview(
        canvasHeight: Int, canvasWidth: Int
    ): Flow<String> {

        /**
         * Initializes the tutorial webview based on the params provided below
         */
        val requestEventInfo = PGEventRequestUtil.createEventInfo(
            "ONBOARDING_CREATE_WEBVIEW",
            "onboarding_native_callback"
        )
        // processKrakenResponse turns events that carry this metaData and the name RCLogoClick,
        // loadOverlayPage, launchGameDemo or onTutorialLoaded into stage strings on
        // _tutorialWebviewDataFlow.
        val outboundEventInfo = PGEventRequestUtil.createEventInfo(
            "onboarding_module_response",
            "onboarding_native_callback",
            "LOGIN_CREATE_WEBVIEW"
        )
        val requestData = JSONObject()
        requestData.put("url", "demo")
        requestData.put("orientation", "portrait")
        // Because the id is fixed, the other tutorial methods can address this webview later
        // without keeping a handle.
        requestData.put("webviewId", LoginConstants.TUTORIAL_WEBVIEW_ID)
        requestData.put("webviewType", "WINDOW")
        requestData.put("isBackgroundTransparent", false)
        val metaData = JSONObject().apply {
            put("isTutorialWebview", true)
            put("tutorialStart", "INTRO")
            put("tutorialEnd", "DEMO")
            put("tutorial_source", "MANUAL")
            // Each canvas size is written twice, under the unity keys and under height and width.
            // For example, initTutorialWebview(1920, 1080) gives height 1920 and width 1080 at
            // posX 0 and posY 0. Note that height comes first in the argument list.
            put("unityCanvasHeight", canvasHeight)
            put("unityCanvasWidth", canvasWidth)
            put("height", canvasHeight)
            put("width", canvasWidth)
            put("posX", 0)
            put("posY", 0)
        }.toString()
        // metaData was turned into a string above, so the receiver gets JSON text nested inside
        // the request, not a nested object.
        requestData.put("metaData", metaData)
        KrakenOnBoardingBridge.requestNative(
            requestEventInfo,
            requestData.toString(),
            outboundEventInfo
        )
        // This flow has no replay. A callback sent before any collection starts waits for it.
        return _tutorialWebviewDataFlow.asSharedFlow()
    }

    /**
     * Fire-and-forget: nothing is returned, and callbacks reuse the LOGIN_CREATE_WEBVIEW tag, so
     * the same branch of processKrakenResponse handles them.
     */
    fun loadUrlIntoTutorialWebview(
        url: String
    ) {
        // Loads the given url into the tutorial webview
        val outboundEventInfo = PGEventRequestUtil.createEventInfo(
            "onboarding_module_response",
            "onboarding_native_callback",
            "LOGIN_CREATE_WEBVIEW"
        )
        val requestEventInfo = PGEventRequestUtil.createEventInfo(
            "ONBOARDING_LOADURL",
            "onboarding_native_callback"
        )
        val requestData = JSONObject()
        requestData.put("url", url)
        requestData.put("webviewId", LoginConstants.TUTORIAL_WEBVIEW_ID)
        KrakenOnBoardingBridge.requestNative(
            requestEventInfo,
            requestData.toString(),
            outboundEventInfo
        )
    }

    /**
     * The tag here pairs with the LOGIN_LOGIN_USER_STEP_2_NETWORK_CALL case, which emits on
     * _loginStep2DataFlow.
     */
    fun loginStep2PostApiCall(
        url: String,
        contentType: String,
        data: String
    ): Flow<ApiResponse<String>> {
        sendNetworkRequest(
            "POST",
            contentType,
            url,
            data,
            null,
            "LOGIN_LOGIN_USER_STEP_2_NETWORK_CALL"
        )
        return _loginStep2DataFlow.asSharedFlow()
    }

    /**
     * The tag here pairs with the matching case in processKrakenResponse, which emits through
     * updateLoginViaTrueCallerNetworkCall.
     */
    fun loginViaTrueCaller(
        url: String,
        contentType: String,
        data: String
    ): Flow<ApiResponse<String>> {
        sendNetworkRequest(
            "POST",
            contentType,
            url,
            data,
            null,
            "LOGIN_VIA_TRUECALLER_NETWORK_CALL"
        )
        return _loginViaTrueCallerDataFlow.asSharedFlow()
    }

    /**
     * Processes the data received from the Kraken Response Flow.
     *
     * @param response The data received from the Kraken Response Flow.
     */
    internal fun processKrakenResponse(response: String) {
        // The whole method sits inside one try. Any parse error, or any exception from the
        // helpers, is printed and the event is dropped, so a caller waiting on a flow receives
        // neither Success nor Failure for it.
        try {
            Logger.d(TAG, "ev:: $response")
            // optString returns eventInfo as text whether it is stored as a string or a nested
            // object, and that text is parsed again on the next line.
            val event = JSONObject(response)
            val eventInfo = JSONObject(event.optString("eventInfo"))

            // This is parsed before the when, so an event whose payload is not a JSON object is
            // dropped even in cases that never read payloadJson.
            val payloadJson = JSONObject(event.optString("payload"))

            // The dispatch key is eventInfo.metaData. An unknown or missing value matches no
            // branch, and nothing is emitted.
            when (eventInfo.optString("metaData")) {
                "LOGIN_GET_OTP_NETWORK_CALL" -> {
                    // checkPgEventResponse decides Success or Failure from the raw payload. In
                    // both cases the body comes from extractBodyFromNetworkResponse, so a Failure
                    // still carries the response body.
                    if (PGEventResponseUtil.checkPgEventResponse(event.optString("payload"))) {
                        // Success Response
                        // Emit this response as Success Response
                        val body =
                            PGEventResponseUtil.extractBodyFromNetworkResponse(event.optString("payload"))
                        updateGetOtpNetworkCall(ApiResponse.Success(body))
                    } else {
                        // Failure Response
                        Logger.d(
                            TAG,
                            "Got error in getOtp Call :: Error is :: ${
                                event.optString("payload")
                            }"
                        )
                        val body =
                            PGEventResponseUtil.extractBodyFromNetworkResponse(event.optString("payload"))
                        updateGetOtpNetworkCall(ApiResponse.Failure(body))
                    }
                }

                "LOGIN_AUTHENTICATE_OTP_NETWORK_CALL" -> {
                    if (PGEventResponseUtil.checkPgEventResponse(event.optString("payload"))) {
                        // Success Response
                        // Emit this response as Success Response
                        val body =
                            PGEventResponseUtil.extractBodyFromNetworkResponse(event.optString("payload"))
                        updateAuthenticateOtpNetworkCall(ApiResponse.Success(body))
                    } else {
                        // Failure Response
                        Logger.d(
                            TAG,
                            "Got error in authenticateOtp Call :: Error is :: ${
                                event.optString("payload")
                            }"
                        )
                        val body =
                            PGEventResponseUtil.extractBodyFromNetworkResponse(event.optString("payload"))
                        updateAuthenticateOtpNetworkCall(ApiResponse.Failure(body))
                    }
                }

                "LOGIN_RESEND_OTP_NETWORK_CALL" -> {
                    if (PGEventResponseUtil.checkPgEventResponse(event.optString("payload"))) {
                        // Success Response
                        // Emit this response as Success Response
                        val body =
                            PGEventResponseUtil.extractBodyFromNetworkResponse(event.optString("payload"))
                        updateResendOtpNetworkCall(ApiResponse.Success(body))
                    } else {
                        // Failure Response
                        Logger.d(
                            TAG,
                            "Got error in resend Otp Call :: Error is :: ${
                                event.optString("payload")
                            }"
                        )
                        val body =
                            PGEventResponseUtil.extractBodyFromNetworkResponse(event.optString("payload"))
                        updateResendOtpNetworkCall(ApiResponse.Failure(body))
                    }
                }

                // To Handle Picker Event Responses
                "LOGIN_PHONE_PICKER" -> {
                    // For the picker, Success carries the payload's result field as text, not a
                    // body extracted from a network response.
                    if (PGEventResponseUtil.checkPgEventResponse(event.optString("payload"))) {
                        // Success Response
                        // Emit this response as Success Response
                        val payloadResult = JSONObject(event.optString("payload"))
                        updateGPickerFlow(ApiResponse.Success(payloadResult.optString("result")))
                    } else {
                        // Failure Response
                        Logger.d(
                            TAG,
                            "Got error in phonePicker event Call :: Error is :: ${
                                event.optString("payload")
                            }"
                        )
                        updateGPickerFlow(ApiResponse.Success(event.optString("payload")))
                    }
                }

                "syncOnlinePlayers" -> {
                    // On success the body is extracted the same way as in the network calls. On
                    // failure the raw payload text becomes the Failure value.
                    if (PGEventResponseUtil.checkPgEventResponse(event.optString("payload"))) {
                        // Success Response
                        // Emit this response as Success Response
                        val body =
                            JSONObject(event.optString("payload"))
                        updateOnlineCountFlow(
                            ApiResponse.Success(
                                PGEventResponseUtil.extractBodyFromNetworkResponse(
                                    event.optString(
                                        "payload"
                                    )
                                )
                            )
                        )

                    } else {
                        // Failure Response
                        Logger.d(
                            TAG,
                            "Got error in online player count event Call :: Error is :: ${
                                event.optString("payload")
                            }"
                        )
                        updateOnlineCountFlow(ApiResponse.Failure(event.optString("payload")))
                    }
                }

                "LOGIN_CHECK_LOGIN_NETWORK_CALL" -> {
                    if (PGEventResponseUtil.checkPgEventResponse(event.optString("payload"))) {
                        // Success Response
                        // Emit this response as Success Response
                        val body =
                            PGEventResponseUtil.extractBodyFromNetworkResponse(event.optString("payload"))
                        updateCheckLoginNetworkCall(ApiResponse.Success(body))
                    } else {
                        // Failure Response
                        Logger.d(
                            TAG,
                            "Got error in checkLogin Call :: Error is :: ${
                                event.optString("payload")
                            }"
                        )
                        val body =
                            PGEventResponseUtil.extractBodyFromNetworkResponse(event.optString("payload"))
                        updateCheckLoginNetworkCall(ApiResponse.Failure(body))
                    }
                }

                "LOGIN_VIA_TRUECALLER_NETWORK_CALL" -> {
                    if (PGEventResponseUtil.checkPgEventResponse(event.optString("payload"))) {
                        // Success Response
                        // Emit this response as Success Response
                        val body =
                            PGEventResponseUtil.extractBodyFromNetworkResponse(event.optString("payload"))
                        updateLoginViaTrueCallerNetworkCall(ApiResponse.Success(body))
                    } else {
                        // Failure Response
                        Logger.d(
                            TAG,
                            "Got error in resend Otp Call :: Error is :: ${
                                event.optString("payload")
                            }"
                        )
                        val body =
                            PGEventResponseUtil.extractBodyFromNetworkResponse(event.optString("payload"))
                        updateLoginViaTrueCallerNetworkCall(ApiResponse.Failure(body))
                    }
                }

                "LOGIN_LOGIN_USER_STEP_2_NETWORK_CALL" -> {
                    if (PGEventResponseUtil.checkPgEventResponse(event.optString("payload"))) {
                        // Success Response
                        // Emit this response as Success Response
                        val body =
                            PGEventResponseUtil.extractBodyFromNetworkResponse(event.optString("payload"))
                        updateLoginStep2NetworkCall(ApiResponse.Success(body))
                    } else {
                        // Failure Response
                        Logger.d(
                            TAG,
                            "Got error in loginStep2 Call :: Error is :: ${
                                event.optString("payload")
                            }"
                        )
                        val body =
                            PGEventResponseUtil.extractBodyFromNetworkResponse(event.optString("payload"))
                        updateLoginStep2NetworkCall(ApiResponse.Failure(body))
                    }
                }

                "LOGIN_FETCH_MIN_WITHDRAW_AMOUNT_NETWORK_CALL" -> {
                    if (PGEventResponseUtil.checkPgEventResponse(event.optString("payload"))) {
                        // Success Response
                        // Emit this response as Success Response
                        val body =
                            PGEventResponseUtil.extractBodyFromNetworkResponse(event.optString("payload"))
                        updateFetchMinWithdrawNetworkCall(ApiResponse.Success(body))
                    } else {
                        // Failure Response
                        Logger.d(
                            TAG,
                            "Got error in Fetching Minimum Withdraw Amount Call :: Error is :: ${
                                event.optString("payload")
                            }"
                        )
                        val body =
                            PGEventResponseUtil.extractBodyFromNetworkResponse(event.optString("payload"))
                        updateFetchMinWithdrawNetworkCall(ApiResponse.Failure(body))
                    }
                }

                "LOGIN_GET_USER_LOGIN_NETWORK_CALL" -> {
                    if (PGEventResponseUtil.checkPgEventResponse(event.optString("payload"))) {
                        // Success Response
                        // Emit this response as Success Response
                        val body =
                            PGEventResponseUtil.extractBodyFromNetworkResponse(event.optString("payload"))
                        updateGetUserLoginDataNetworkCall(ApiResponse.Success(body))
                    } else {
                        // Failure Response
                        Logger.d(
                            TAG,
                            "Got error in getUserLogin Call :: Error is :: ${
                                event.optString("payload")
                            }"
                        )
                        val body =
                            PGEventResponseUtil.extractBodyFromNetworkResponse(event.optString("payload"))
                        updateGetUserLoginDataNetworkCall(ApiResponse.Failure(body))
                    }
                }

                "LOGIN_VERIFY_INVITE_CODE_NETWORK_CALL" -> {
                    if (PGEventResponseUtil.checkPgEventResponse(event.optString("payload"))) {
                        // Success Response
                        // Emit this response as Success Response
                        val body =
                            PGEventResponseUtil.extractBodyFromNetworkResponse(event.optString("payload"))
                        updateVerifyInviteCodeNetworkCall(ApiResponse.Success(body))

                    } else {
                        // Failure Response
                        Logger.d(
                            TAG,
                            "Got error in verifyInviteCOde Call :: Error is :: ${
                                event.optString("payload")
                            }"
                        )
                        val body =
                            PGEventResponseUtil.extractBodyFromNetworkResponse(event.optString("payload"))
                        updateVerifyInviteCodeNetworkCall(ApiResponse.Failure(body))
                    }
                }

                "LOGIN_REGISTER_USER_NETWORK_CALL" -> {
                    if (PGEventResponseUtil.checkPgEventResponse(event.optString("payload"))) {
                        // Success Response
                        // Emit this response as Success Response
                        val body =
                            PGEventResponseUtil.extractBodyFromNetworkResponse(event.optString("payload"))
                        updateRegisterUserNetworkCall(ApiResponse.Success(body))

                    } else {
                        // Failure Response
                        Logger.d(
                            TAG,
                            "Got error in verifyInviteCOde Call :: Error is :: ${
                                event.optString("payload")
                            }"
                        )
                        val body =
                            PGEventResponseUtil.extractBodyFromNetworkResponse(event.optString("payload"))
                        updateRegisterUserNetworkCall(ApiResponse.Failure(body))
                    }
                }
                // To handle response for creating webview
                "LOGIN_CREATE_WEBVIEW" -> {
                    // Under this tag, eventInfo.name selects the callback. Each listed name emits
                    // one JSON string, and any other name emits nothing.
                    when (eventInfo.optString("name")) {
                        "RCLogoClick" -> {
                            val jsonString = JSONObject().apply {
                                put("STAGE_NAME", "LAUNCH_LOBBY")
                                put("IS_DEMO_SHOWN", false)
                                put("IS_ADD_CASH_TO_BE_SHOWN", false)
                                // org.json removes a key when it is put with null, so URL and
                                // SOURCE are absent from this string rather than present as null.
                                put("URL", null)
                                put("SOURCE", null)
                                put("IS_USER_NAME_AUTO_ASSIGNED", false)
                            }.toString()
                            updateTutorialWebviewCall(jsonString)
                        }

                        "loadOverlayPage" -> {
                            val jsonString = JSONObject().apply {
                                put("STAGE_NAME", "LAUNCH_LOBBY")
                                put("IS_DEMO_SHOWN", false)
                                put("IS_ADD_CASH_TO_BE_SHOWN", true)
                                // result is itself JSON text, and its url field becomes URL. If
                                // result is missing or is not a JSON object, the parse throws and
                                // the outer catch drops the event.
                                put(
                                    "URL", JSONObject(payloadJson.optString("result")).optString(
                                        "url"
                                    )
                                )
                                put("SOURCE", null)
                                put("IS_USER_NAME_AUTO_ASSIGNED", false)
                            }.toString()
                            updateTutorialWebviewCall(jsonString)
                        }

                        "launchGameDemo" -> {
                            val jsonString = JSONObject().apply {
                                put("STAGE_NAME", "LAUNCH_LOBBY")
                                put("IS_DEMO_SHOWN", true)
                                put("IS_ADD_CASH_TO_BE_SHOWN", false)
                                put("URL", null)
                                // SOURCE comes from the sourceOfInvocation field of the nested
                                // result, while URL is left out as in RCLogoClick.
                                put(
                                    "SOURCE", JSONObject(payloadJson.optString("result")).optString(
                                        "sourceOfInvocation"
                                    )
                                )
                                put("IS_USER_NAME_AUTO_ASSIGNED", false)
                            }.toString()
                            updateTutorialWebviewCall(jsonString)
                        }

                        "onTutorialLoaded" -> {
                            // Only STAGE_NAME is set here, unlike the LAUNCH_LOBBY cases, so
                            // receivers must not expect the other keys.
                            val jsonString = JSONObject().apply {
                                put("STAGE_NAME", "onTutorialLoaded")
                            }.toString()
                            updateTutorialWebviewCall(jsonString)
                        }
                    }
                }

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Every update method has this shape. processKrakenResponse is not a suspend function, so each
     * emission runs in a coroutine launched on the injected scope and dispatcher. Each reply gets
     * its own coroutine.
     */
    internal fun updateTutorialWebviewCall(
        response: String
    ) {
        coroutineScope.launch(coroutineDispatcher) {
            Log.e(TAG, "updateTutorialWebviewCall :: Updated Response is :: $response")
            _tutorialWebviewDataFlow.emitToCollector(response)
        }
    }

    /**
     * Called from both branches of the LOGIN_VERIFY_INVITE_CODE_NETWORK_CALL case with the same
     * flow, so a collector tells success from failure only by the ApiResponse subtype.
     */
    internal fun updateVerifyInviteCodeNetworkCall(
        response: ApiResponse<String>
    ) {
        coroutineScope.launch(coroutineDispatcher) {
            _verifyInviteCodeDataFlow.emitToCollector(response)
        }
    }

    /**
     * Receives replies for LOGIN_REGISTER_USER_NETWORK_CALL and emits them on the flow returned by
     * registerUserPostApiCall.
     */
    internal fun updateRegisterUserNetworkCall(
        response: ApiResponse<String>
    ) {
        coroutineScope.launch(coroutineDispatcher) {
            _registerUserDataFlow.emitToCollector(response)
        }
    }

    /**
     * The log line runs inside the launched coroutine, so it appears only once the coroutine
     * starts.
     */
    internal fun updateLoginViaTrueCallerNetworkCall(
        response: ApiResponse<String>,
    ) {
        coroutineScope.launch(coroutineDispatcher) {
            Log.e(TAG, "loginViaTrueCallerNetworkCall :: Updated Response is :: $response")
            _loginViaTrueCallerDataFlow.emitToCollector(response)
        }
    }

    /**
     * Feeds the flow returned by resendOtpPostApiCall, for events tagged
     * LOGIN_RESEND_OTP_NETWORK_CALL.
     */
    internal fun updateResendOtpNetworkCall(
        response: ApiResponse<String>
    ) {
        coroutineScope.launch(coroutineDispatcher) {
            _resendOtpAmountDataFlow.emitToCollector(response)
        }
    }

    /**
     * Feeds the flow returned by loginStep2PostApiCall.
     */
    internal fun updateLoginStep2NetworkCall(
        response: ApiResponse<String>
    ) {
        coroutineScope.launch(coroutineDispatcher) {
            _loginStep2DataFlow.emitToCollector(response)
        }
    }

    /**
     * Feeds the flow returned by fetchMinWithdrawAmountPostApiCall.
     */
    internal fun updateFetchMinWithdrawNetworkCall(
        response: ApiResponse<String>
    ) {
        coroutineScope.launch(coroutineDispatcher) {
            _fetchMinWithdrawAmountDataFlow.emitToCollector(response)
        }
    }

    /**
     * Feeds the flow returned by getUserLoginPostApiCall.
     */
    internal fun updateGetUserLoginDataNetworkCall(
        response: ApiResponse<String>
    ) {
        coroutineScope.launch(coroutineDispatcher) {
            _getUserLoginDataFlow.emitToCollector(response)
        }
    }

    /**
     * The tag here pairs with the LOGIN_VERIFY_INVITE_CODE_NETWORK_CALL case, which emits on
     * _verifyInviteCodeDataFlow.
     */
    fun verifyInviteCodePostApiCall(
        url: String,
        contentType: String,
        data: String
    ): Flow<ApiResponse<String>> {
        sendNetworkRequest(
            "POST",
            contentType,
            url,
            data,
            null,
            "LOGIN_VERIFY_INVITE_CODE_NETWORK_CALL"
        )
        return _verifyInviteCodeDataFlow.asSharedFlow()
    }

    /**
     * The tag here pairs with the LOGIN_REGISTER_USER_NETWORK_CALL case, which emits on
     * _registerUserDataFlow.
     */
    fun registerUserPostApiCall(
        url: String,
        contentType: String,
        data: String
    ): Flow<ApiResponse<String>> {
        sendNetworkRequest(
            "POST",
            contentType,
            url,
            data,
            null,
            "LOGIN_REGISTER_USER_NETWORK_CALL"
        )
        return _registerUserDataFlow.asSharedFlow()
    }

    /**
     * Emits on the same flow that sendFetchOnlinePlayersDataRequest exposes, so every active
     * collector of that method sees each reply.
     */
    internal fun updateOnlineCountFlow(response: ApiResponse<String>) {
        coroutineScope.launch(coroutineDispatcher) {
            _onlinePlayerDataFlow.emitToCollector(response)
        }
    }

    /**
     * Sends the removecookie event with empty data and a na response event info. Nothing is
     * returned, and processKrakenResponse has no case that routes the reply to a flow.
     */
    fun removeNetworkCookies() {
        KrakenOnBoardingBridge.requestNative(
            PGEventRequestUtil.createEventInfo("removecookie", "network"),
            "",
            PGEventRequestUtil.createEventInfo("na", "na")
        )
    }

    /**
     * The tag here pairs with the LOGIN_RESEND_OTP_NETWORK_CALL case, which emits on
     * _resendOtpAmountDataFlow.
     */
    fun resendOtpPostApiCall(
        url: String,
        contentType: String,
        data: String
    ): Flow<ApiResponse<String>> {
        sendNetworkRequest(
            "POST",
            contentType,
            url,
            data,
            null,
            "LOGIN_RESEND_OTP_NETWORK_CALL"
        )
        return _resendOtpAmountDataFlow.asSharedFlow()
    }

    /**
     * Returns a flow that emits [ApiResponse] objects containing the result of the getOtp API call.
     *
     * @param url The URL of the API endpoint.
     * @param contentType The content type of the API request.
     * @param data The data to be sent in the API request.
     * @return A flow that emits [ApiResponse] objects containing the result of the getOtp API call.
     */
    fun sendGetOtpPostApiCall(
        url: String,
        contentType: String,
        data: String
    ): Flow<ApiResponse<String>> {
        // The tag here pairs with the first case in processKrakenResponse, which emits on
        // _getOtpDataFlow.
        sendNetworkRequest(
            "POST", contentType, url, data, null, "LOGIN_GET_OTP_NETWORK_CALL"
        )
        return _getOtpDataFlow.asSharedFlow()
    }

    /**
     * Nothing is returned. The webview is found by the shared tutorial id, and callbacks reuse the
     * LOGIN_CREATE_WEBVIEW tag.
     */
    fun setTutorialWebviewVisibility(visibility: Boolean) {
        val outboundEventInfo = PGEventRequestUtil.createEventInfo(
            "onboarding_module_response",
            "onboarding_native_callback",
            "LOGIN_CREATE_WEBVIEW"
        )
        val requestEventInfo = PGEventRequestUtil.createEventInfo(
            "ONBOARDING_SET_VISIBILITY",
            "onboarding_native_callback"
        )
        val requestPayload = JSONObject()
        requestPayload.put("visibility", visibility)
        requestPayload.put("webviewId", LoginConstants.TUTORIAL_WEBVIEW_ID)
        KrakenOnBoardingBridge.requestNative(
            requestEventInfo, requestPayload.toString(), outboundEventInfo
        )
    }

    /**
     * Builds both event infos with Gson and EventInfo instead of PGEventRequestUtil. Each call
     * gives the webview a new random UUID that is not kept, so no other method here can address
     * that webview later. The reply info is NA and no flow is returned.
     */
    @Throws(JSONException::class)
    fun showForgotPasswordWebview(url: String) {
        val requestEventInfo = Gson().toJson(
            EventInfo(
                "ONBOARDING_CREATE_WEBVIEW",
                "onboarding_native_callback"
            )
        )
        val responseEventInfo = Gson().toJson(EventInfo("NA", "NA"))
        val requestData = JSONObject().apply {
            put("url", url)
            put("orientation", "portrait")
            put("webviewId", UUID.randomUUID())
            // metaData is passed as JSON text, matching the nested-string form used by
            // initTutorialWebview.
            put("metaData", "{}")
            put("webviewType", "FULLSCREEN")
        }.toString()
        KrakenOnBoardingBridge.requestNative(requestEventInfo, requestData, responseEventInfo)
    }

    /**
     * The reply event info is tagged LOGIN_PHONE_PICKER, the case in processKrakenResponse that
     * emits on _gPickerResponseFlow.
     */
    fun showPhoneNumberSelectorDialog(): SharedFlow<ApiResponse<String>> {
        val responseEvent = PGEventRequestUtil.createEventInfo(
            "onboarding_module_response",
            "onboarding_native_callback",
            "LOGIN_PHONE_PICKER"
        )
        val requestEventInfo = PGEventRequestUtil.createEventInfo(
            "phone", "googleapi"
        )
        val data = JSONObject().apply {
            put("pickerType", "phone")
            // The cut-off includes 33, so API 33 gives true and API 34 gives false.
            if(Build.VERSION.SDK_INT <= 33) {
                put("useOldPhonePicker", true)
            }else{
                put("useOldPhonePicker", false)
            }
        }.toString()
        KrakenOnBoardingBridge.requestNative(requestEventInfo, data, responseEvent)
        return _gPickerResponseFlow.asSharedFlow()
    }

    internal fun updateAuthenticateOtpNetworkCall(response: ApiResponse<String>) {
        coroutineScope.launch(coroutineDispatcher) {
            _authenticateOtpDataFlow.emitToCollector(response)
        }
    }

    internal fun updateGetOtpNetworkCall(response: ApiResponse<String>) {
        coroutineScope.launch(coroutineDispatcher) {
            _getOtpDataFlow.emitToCollector(response)
        }
    }

    /**
     * Unlike the other update methods, this one logs on the calling thread before the coroutine is
     * launched.
     */
    internal fun updateCheckLoginNetworkCall(response: ApiResponse<String>) {
        Log.e(TAG, "updateCheckLoginNetworkCall :: Updating the Check Login Response :: Response is $response")
        coroutineScope.launch(coroutineDispatcher) {
            _checkLoginDataFlow.emitToCollector(response)
        }
    }

    /**
     * The Success-only parameter type means this path cannot put a Failure on the picker flow.
     */
    internal fun updateGPickerFlow(response: ApiResponse.Success<String>) {
        coroutineScope.launch(coroutineDispatcher) {
            _gPickerResponseFlow.emitToCollector(response)
        }
    }
}
