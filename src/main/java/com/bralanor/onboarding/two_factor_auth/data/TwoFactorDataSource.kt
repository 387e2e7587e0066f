/*
 * Connects the two-factor screens to the native host and relays the host's replies back to those
 * screens. Request methods send a POST through sendNetworkRequest, or a webview command through
 * KrakenOnBoardingBridge, and the host replies later on OnBoardingCommManager.moduleResponseFlow.
 * A collector started at construction passes each raw reply to processKrakenResponse. That method
 * reads eventInfo.metaData to choose an update method, and for network calls metaData is the tag
 * the request was sent with. Each update method launches a coroutine that emits into the shared
 * flow its request method returned, and cancelModuleResponseFlowJob stops all further routing.
 */
package com.bralanor.onboarding.two_factor_auth.data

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
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import org.json.JSONObject

/**
 * coroutineScope and coroutineDispatcher are used only by the update methods to launch emissions;
 * the reply collector below does not use them.
 */
class TwoFactorDataSource(private val coroutineScope: CoroutineScope = CoroutineScopeProviders.defaultScope,
                          private val coroutineDispatcher: CoroutineDispatcher = CoroutineDispatcherProviders.defaultDispatcher):
    BaseDataSource(){
    private val TAG = "TwoFactorDS"

    /**
     * Runs before the collector below is launched, because Kotlin runs init blocks and property
     * initializers in declaration order.
     */
    init {
        Log.e("TwoFactorDS","TwoFactor DS initialized ")
    }
    /**
     * Launched on CoroutineScopeProviders.defaultScope, not the constructor's coroutineScope, so
     * cancelling that scope leaves this collector running; only cancelModuleResponseFlowJob stops
     * it.
     */
    private var moduleResponseFlowJob: Job? = CoroutineScopeProviders.defaultScope.launch {
        OnBoardingCommManager.moduleResponseFlow
            .collect { value ->
                processKrakenResponse(value)
            }
    }

    /**
     * After this runs, replies are no longer routed, so flows returned earlier stop getting
     * results, and nothing in this class starts the collector again. A second call finds the job
     * null and only logs.
     */
    internal fun cancelModuleResponseFlowJob(){
        Logger.e("SplashDataSource","Current context Job : "+moduleResponseFlowJob+" active?: "+moduleResponseFlowJob?.isActive)
        moduleResponseFlowJob?.cancel()
        Logger.e(TAG,"Current context Job : "+moduleResponseFlowJob+" cancelled?: "+moduleResponseFlowJob?.isCancelled)
        moduleResponseFlowJob = null
    }

    /**
     * These flows have no replay or buffer, so a collector only sees responses emitted after it
     * subscribes (the first response waits for one). Each flow is shared by every call of its
     * method, and responses carry no request id, so all collectors receive every result for that
     * tag.
     */
    internal val _verifyOtpDataFlow = MutableSharedFlow<ApiResponse<String>>()

    /**
     * Sends the request before returning the shared flow. The tag TWO_FA_VERIFY_OTP is the string
     * processKrakenResponse matches to route the reply to updateVerifyOtpNetworkCall.
     */
    fun verifyOtpPostApiCall(url: String, contentType: String, data: String): Flow<ApiResponse<String>> {
        sendNetworkRequest(
            "POST", contentType, url, data, null,
            "TWO_FA_VERIFY_OTP"
        )
        return _verifyOtpDataFlow.asSharedFlow()
    }

    internal val _checkLoginDataFlow = MutableSharedFlow<ApiResponse<String>>()

    /**
     * Same pattern as verifyOtpPostApiCall; the tag TWO_FA_CHECK_LOGIN_NETWORK_CALL routes the
     * reply to _checkLoginDataFlow.
     */
    fun checkLoginPostApiCall(url: String, contentType: String, data: String): Flow<ApiResponse<String>> {
        sendNetworkRequest(
            "POST", contentType, url, data, null,
            "TWO_FA_CHECK_LOGIN_NETWORK_CALL"
        )
        return _checkLoginDataFlow.asSharedFlow()
    }

    internal val _resendOtpAmountDataFlow = MutableSharedFlow<ApiResponse<String>>()
    /**
     * Same pattern; the tag TWO_FA_RESEND_OTP_NETWORK_CALL routes the reply to
     * _resendOtpAmountDataFlow.
     */
    fun resendOtpPostApiCall(url: String, contentType: String, data: String): Flow<ApiResponse<String>> {
        sendNetworkRequest(
            "POST", contentType, url, data, null,
            "TWO_FA_RESEND_OTP_NETWORK_CALL"
        )
        return _resendOtpAmountDataFlow.asSharedFlow()
    }

    internal val _fetchMinWithdrawAmountDataFlow = MutableSharedFlow<ApiResponse<String>>()
    /**
     * Same pattern; the tag TWO_FA_FETCH_MIN_WITHDRAW_AMOUNT_NETWORK_CALL routes the reply to
     * _fetchMinWithdrawAmountDataFlow.
     */
    fun fetchMinWithdrawAmountPostApiCall(url: String, contentType: String, data: String): Flow<ApiResponse<String>> {
        sendNetworkRequest(
            "POST", contentType, url, data, null,
            "TWO_FA_FETCH_MIN_WITHDRAW_AMOUNT_NETWORK_CALL"
        )
        return _fetchMinWithdrawAmountDataFlow.asSharedFlow()
    }

    /**
     * Carries JSON strings that processKrakenResponse builds from tutorial webview events.
     * initTutorialWebview returns it, while the visibility and load-url calls return nothing.
     */
    internal val _tutorialWebviewDataFlow = MutableSharedFlow<String>()
    fun setTutorialWebviewVisibility(showHide: Boolean){
        // The source component passes LOGIN_CREATE_WEBVIEW, the same string processKrakenResponse
        // matches on metaData for webview events.
        val sourseComponent = PGEventRequestUtil.createEventInfo("onboarding_module_response",
            "onboarding_native_callback","LOGIN_CREATE_WEBVIEW")
        val actionName = PGEventRequestUtil.createEventInfo(
            "ONBOARDING_SET_VISIBILITY",
            "onboarding_native_callback")
        // For showHide = true the payload is {"visibility":true,"webviewId":TUTORIAL_WEBVIEW_ID},
        // the same id initTutorialWebview uses, so it targets that webview.
        val visibilityData = JSONObject().apply {
            put("visibility",showHide)
            put("webviewId", LoginConstants.TUTORIAL_WEBVIEW_ID)
        }
        KrakenOnBoardingBridge.requestNative(actionName,visibilityData.toString(),sourseComponent)
    }

    /**
     * Builds the same request as setTutorialWebviewVisibility, but with the ONBOARDING_LOADURL
     * action and the url in place of the visibility flag.
     */
    fun loadUrlIntoTutorialWebview(url:String){
        val sourceComponent = PGEventRequestUtil.createEventInfo("onboarding_module_response",
            "onboarding_native_callback","LOGIN_CREATE_WEBVIEW")
        val actionName = PGEventRequestUtil.createEventInfo(
            "ONBOARDING_LOADURL",
            "onboarding_native_callback")
        val visibilityData = JSONObject().apply {
            put("url",url)
            put("webviewId",  LoginConstants.TUTORIAL_WEBVIEW_ID)
        }
        KrakenOnBoardingBridge.requestNative(actionName,visibilityData.toString(),sourceComponent)
    }

    // Just call this method, and data will be updated from response flow.
    fun initTutorialWebview(height:Int, width:Int):Flow<String>{
        Log.e("MY_TAG","initTutorialWebview :: Init Method Called in Data Source")
        val actionName = PGEventRequestUtil.createEventInfo("ONBOARDING_CREATE_WEBVIEW",
            "onboarding_native_callback")
        val sourseComponent = PGEventRequestUtil.createEventInfo(
            "onboarding_module_response",
            "onboarding_native_callback", "LOGIN_CREATE_WEBVIEW")
        // metaData is turned into a string before being put, so the receiver gets a JSON string
        // field rather than a nested object. For height 720 and width 1280, unityCanvasHeight and
        // height are both 720 and both widths are 1280, with posX and posY at 0.
        val svData = JSONObject().apply {
            put("url","demo")
            put("orientation","landscape")
            put("webviewId", LoginConstants.TUTORIAL_WEBVIEW_ID)
            put("webviewType","WINDOW")
            put("isBackgroundTransparent",false)
            val metaDataLaunchJson = JSONObject()
            metaDataLaunchJson.apply {
                put("isTutorialWebview",true)
                put("tutorialStart","INTRO")
                put("tutorialEnd","DEMO")
                put("tutorial_source","MANUAL")
                put("unityCanvasHeight",height)
                put("unityCanvasWidth",width)
                put("height",height)
                put("width",width)
                put("posX",0)
                put("posY",0)
            }
            put("metaData", metaDataLaunchJson.toString())
        }
        KrakenOnBoardingBridge.requestNative(actionName,svData.toString(),sourseComponent)
        // Returned after the create request is sent; webview events arrive later through
        // processKrakenResponse and updateTutorialWebviewCall.
        return _tutorialWebviewDataFlow.asSharedFlow()
    }

    /**
     * eventInfo and payload are read with optString and parsed again as JSON. A missing field
     * yields an empty string, which the JSONObject constructor rejects, so the catch below drops
     * the reply and nothing is emitted.
     */
    internal fun processKrakenResponse(response: String) {
        try {
            Logger.d(TAG,"ev:: "+response)
            val responseJson = JSONObject(response)
            val eventInfoJson = JSONObject(responseJson.optString("eventInfo"))
            // Parsed here for the webview branches, so a payload that is not JSON also aborts the
            // network branches, even though they only use the raw string.
            val payload = JSONObject(responseJson.optString("payload"))
            // Network cases match the tags passed to sendNetworkRequest; any other metaData value
            // is ignored.
            when (eventInfoJson.optString("metaData")) {

                "TWO_FA_VERIFY_OTP" -> {
                    //Extract body from payload
                    val body = PGEventResponseUtil.extractBodyFromNetworkResponse(responseJson.optString("payload"))

                    // Check if event is receiving properly
                    if(PGEventResponseUtil.checkPgEventResponse(responseJson.optString("payload")))
                        // Success and Failure carry the same extracted body; only
                        // checkPgEventResponse decides which one is emitted.
                        updateVerifyOtpNetworkCall(ApiResponse.Success(body))
                    else
                    {
                        Logger.d(TAG,"Got error in getOtp Call :: Error is :: "+responseJson.optString("payload"))
                        updateVerifyOtpNetworkCall(ApiResponse.Failure(body))
                    }
                }
                "TWO_FA_CHECK_LOGIN_NETWORK_CALL" -> {
                    //Extract body from payload
                    val body = PGEventResponseUtil.extractBodyFromNetworkResponse(responseJson.optString("payload"))

                    if(PGEventResponseUtil.checkPgEventResponse(responseJson.optString("payload")))
                        updateCheckLoginNetworkCall(ApiResponse.Success(body))
                    else
                    {
                        Logger.d(TAG,"Got error in checkLogin Call :: Error is :: "+responseJson.optString("payload"))
                        updateCheckLoginNetworkCall(ApiResponse.Failure(body))
                    }
                }
                "TWO_FA_RESEND_OTP_NETWORK_CALL" -> {
                    //Extract body from payload
                    val body = PGEventResponseUtil.extractBodyFromNetworkResponse(responseJson.optString("payload"))

                    if(PGEventResponseUtil.checkPgEventResponse(responseJson.optString("payload")))
                        updateResendOtpNetworkCall(ApiResponse.Success(body))
                    else{
                        Logger.d(TAG,"Got error in resend Otp Call :: Error is :: "+responseJson.optString("payload"))
                        updateResendOtpNetworkCall(ApiResponse.Failure(body))
                    }
                }
                "TWO_FA_FETCH_MIN_WITHDRAW_AMOUNT_NETWORK_CALL" -> {
                    //Extract body from payload
                    val body = PGEventResponseUtil.extractBodyFromNetworkResponse(responseJson.optString("payload"))

                    if(PGEventResponseUtil.checkPgEventResponse(responseJson.optString("payload")))
                        updateFetchMinWithdrawNetworkCall(ApiResponse.Success(body))
                    else{
                        Logger.d(TAG,"Got error in Fetching Minimum Withdraw Amount Call :: Error is :: "+responseJson.optString("payload"))
                        updateFetchMinWithdrawNetworkCall(ApiResponse.Failure(body))
                    }
                }
                "LOGIN_CREATE_WEBVIEW" -> {
                    // Event names not listed here are ignored. org.json's put with a null value
                    // removes the key, so URL and SOURCE are left out: RCLogoClick emits only
                    // STAGE_NAME LAUNCH_LOBBY and three false flags.
                    when (eventInfoJson.optString("name")) {
                        "RCLogoClick" -> {
                            updateTutorialWebviewCall(JSONObject().apply {
                            put("STAGE_NAME", "LAUNCH_LOBBY")
                            put("IS_DEMO_SHOWN", false)
                            put("IS_ADD_CASH_TO_BE_SHOWN", false)
                            put("URL",null)
                            put("SOURCE", null)
                            put("IS_USER_NAME_AUTO_ASSIGNED", false)
                        }.toString())}
                        "launchGameDemo" -> {
                            val eventObject = JSONObject().apply {
                                put("STAGE_NAME", "LAUNCH_LOBBY")
                                put("IS_DEMO_SHOWN", true)
                                put("IS_ADD_CASH_TO_BE_SHOWN", false)
                                put("URL", null)
                                // result is itself a JSON string inside payload. If it is missing,
                                // parsing the empty string throws and nothing is emitted, while a
                                // missing sourceOfInvocation only gives an empty SOURCE.
                                put("SOURCE", JSONObject(payload.optString("result")).optString("sourceOfInvocation"))
                                put("IS_USER_NAME_AUTO_ASSIGNED", false)
                            }
                            updateTutorialWebviewCall(eventObject.toString())
                        }
                        "loadOverlayPage" -> {
                            val eventObject = JSONObject().apply {
                                put("STAGE_NAME", "LAUNCH_LOBBY")
                                put("IS_DEMO_SHOWN", false)
                                put("IS_ADD_CASH_TO_BE_SHOWN", true)
                                // Marks add-cash as shown and takes the overlay url from
                                // result.url; a missing result is handled as in launchGameDemo.
                                put("URL",JSONObject(payload.optString("result")).optString("url"))
                                put("SOURCE", null)
                                put("IS_USER_NAME_AUTO_ASSIGNED", false)
                            }
                            updateTutorialWebviewCall(eventObject.toString())
                        }
                        "onTutorialLoaded" -> {
                            val eventObject = JSONObject().apply {
                                // Uses its own STAGE_NAME and carries no flags, so collectors must
                                // check STAGE_NAME before reading the other keys.
                                put("STAGE_NAME", "onTutorialLoaded")
                            }
                            updateTutorialWebviewCall(eventObject.toString())
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // Catching here keeps the collector at moduleResponseFlowJob alive after a malformed
            // reply. Exceptions inside the coroutines launched by the update methods are not
            // caught here.
            e.printStackTrace()
        }
    }

    /**
     * Each update method launches its own coroutine on the constructor's scope and dispatcher, so
     * processKrakenResponse returns without waiting for collectors; the order of two emissions
     * launched close together depends on that dispatcher.
     */
    internal fun updateTutorialWebviewCall(response: String){
        coroutineScope.launch(coroutineDispatcher){
            Log.e(TAG,"updateTutorialWebviewCall :: Updated Response is :: "+response)
            _tutorialWebviewDataFlow.emitToCollector(response) }
    }

    /**
     * Called from the TWO_FA_VERIFY_OTP branch with either Success or Failure.
     */
    internal fun updateVerifyOtpNetworkCall(response: ApiResponse<String>) {
        // If nobody is collecting yet, the response waits for the first collector.
        coroutineScope.launch(coroutineDispatcher) { _verifyOtpDataFlow.emitToCollector(response) }
    }

    /**
     * Logs the whole ApiResponse, body included, before emitting it.
     */
    internal fun updateCheckLoginNetworkCall(response: ApiResponse<String>) {
        Log.e(TAG,"updateCheckLoginNetworkCall :: Updating the Check Login Response :: Response is "+response)
        coroutineScope.launch(coroutineDispatcher) {
            _checkLoginDataFlow.emitToCollector(response) }
    }

    /**
     * Feeds the flow returned by resendOtpPostApiCall.
     */
    internal fun updateResendOtpNetworkCall(response: ApiResponse<String>) {
        coroutineScope.launch(coroutineDispatcher) { _resendOtpAmountDataFlow.emitToCollector(response) }
    }

    /**
     * Feeds the flow returned by fetchMinWithdrawAmountPostApiCall.
     */
    internal fun updateFetchMinWithdrawNetworkCall(response: ApiResponse<String>) {
        coroutineScope.launch(coroutineDispatcher) { _fetchMinWithdrawAmountDataFlow.emitToCollector(response) }
    }
}
