/*
 * Connects an add-cash web page to the native payment layer for one webview id. The page sends
 * either string actions (canHandleAction/processAction) or integer message ids
 * (canHandleMid/handleMidProcessing). Each becomes a PGEvent: its first EventInfo names the native
 * operation and module, and its response EventInfo names the callback the native side sends back,
 * tagged with this handler's webviewId. Those replies come back through handleResponseFromNative,
 * which reshapes the native result into the data classes declared here and pushes them to the page
 * with BaseWebviewUtility.sendLegoEventToWebview. Both routing handles are looked up once at
 * construction, so the webview must already be registered in
 * BaseWebviewUtility.utilityWebviewIdMap by then.
 */
package com.bralanor.dynamicrc.unitymodule.webview.handler

import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.communication.nativecomm.ComplexLayerCommInterface
import com.bralanor.coregame.common.communication.nativecomm.unity.webview.WebviewOperation
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.deeplink.util.PreferenceManager
import com.bralanor.coregame.common.utility.Constants
import com.bralanor.coregame.common.utility.analytics.firebase.FirebaseAnalyticsUtility
import com.bralanor.coregame.common.utility.fingerprint.FingerPrintUtility
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.common.utility.runtimevars.RunTimeVarsUtility
import com.bralanor.dynamicrc.unitymodule.webview.base.BaseWebviewHandler
import com.bralanor.dynamicrc.unitymodule.webview.base.BaseWebviewUtility
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import org.json.JSONObject

class WebviewAddCashHandler(private val webviewId: String) : BaseWebviewHandler {

    private val TAG: String =  "WebviewPaymentHandler"

    /**
     * Native payment outcome, decoded by Gson from the "result" JSON of a payment reply.
     * paymentResponse holds JSON text that handleResponseFromNative parses again before it reaches
     * the page.
     */
    data class NativePaymentResult(
        val isSuccess : Boolean,
        val orderId: String? = null,
        val message: String? = null,
        val paymentResponse: String? = null,

        )


    /**
     * Shape sent back to the page after a payment call. success is 1 or 0, taken from
     * NativePaymentResult.isSuccess, and response is paymentResponse parsed into a Gson tree.
     */
    data class InitPaymentResponse(
        val success: Int,
        val orderId: String? = null,
        val message: String? = null,
        val response: JsonObject? = null

    )

    data class UpiApp(
        var name: String,
        var packageName: String
    )
    /**
     * Built by Gson from an object assembled in handleResponseFromNative, so each element of the
     * native app list needs name and packageName keys to fill UpiApp.
     */
    data class UpiAppsResponse (
        val shouldShowNewUpi: Boolean,
        val upiApps: List<UpiApp>
    )


    /**
     * Both handles are read once, when the handler is created. If the id is missing from the map
     * they stay null, and every method guarded by eventCommInterface silently does nothing.
     */
    private val eventCommInterface: ComplexLayerCommInterface? = BaseWebviewUtility.utilityWebviewIdMap[webviewId]?.eventCommInterface
    private val webViewOperationHandler: WebviewOperation? = BaseWebviewUtility.utilityWebviewIdMap[webviewId]?.webViewOperationHandler

    /**
     * The reply is named ACR_CANCEL_PAYMENT_RESPONSE, which handleResponseFromNative does not
     * match, so no cancel result is forwarded to the page from this class. The event data sent is
     * an empty object.
     */
    private fun cancelPayment() {
        if(eventCommInterface != null) {
            val eventInfo = EventInfo(
                "CANCEL_PAYMENT",
                "payment"
            )

            val payload = JSONObject()
            payload.put("webViewId", webviewId)
            val responseInfo = EventInfo(
                "ACR_CANCEL_PAYMENT_RESPONSE",
                "unity_native_callback",
                payload.toString()
            )

            val eventData = JSONObject()
            val pgEvent = PGEvent(eventInfo, eventData.toString(), responseInfo)
            eventCommInterface.onRouterResponse(pgEvent, true)

        }
    }

    /**
     * The session flag is set to true by MID_ACR_SUCCESS_EVENT in handleMidProcessing. Nothing in
     * this class sets it back to false, so each ADD_CASH_SEND_SUCCESS after one success sends
     * onAddCashSuccess again, with payload {"isSuccess":true,"result":""}.
     */
    private fun checkAndSendSuccessResponse() {
        val isAddCashSuccess = NativeUtil.getUserSessionVarBoolean("isAddCashSuccess")
        // add cash success
        if (isAddCashSuccess) {
            Logger.d(TAG, "checkAndSendSuccessResponse :: Sending onAddCashSuccess Event to Unity...")
            if (eventCommInterface != null) {
                val eventInfo = EventInfo(
                    "onAddCashSuccess",
                    "unity_native_callback"
                )

                val responseInfo = EventInfo(
                    "unity_native_callback",
                    "unity_native_callback"
                )

                val payload = JSONObject()
                payload.put("isSuccess", true)
                payload.put("result", "")

                val pgEvent = PGEvent(
                    eventInfo,
                    payload.toString(),
                    responseInfo
                )
                eventCommInterface.onRouterResponse(pgEvent, false, true)
            }
        }
    }

    /**
     * Uses its webViewId parameter rather than the field, though both callers pass the field. The
     * source and url go into the reply payload, so the location answer comes back carrying which
     * page event and URL caused it.
     */
    private fun checkIfValidLocation(webViewId: String, source: String?, url: String?) {
        if(eventCommInterface != null) {
            val eventInfo = EventInfo(
                "IS_VALID_LOCATION",
                "location"
            )

            val payload = JSONObject()
            payload.put("webViewId", webViewId)
            payload.put("source", source)
            payload.put("url", url)
            val responseInfo = EventInfo(
                "UNITY_WEBVIEW_LOCATION_RESPONSE",
                "unity_native_callback",
                payload.toString()
            )

            val eventData = JSONObject()
            eventData.put("locationValidity", RunTimeVarsUtility.getLongRunTimeVar("INTERVAL_BETWEEN_LOCATION_FETCH_IN_MILLISECONDS", 7200000L))
            // locationSwitch is always sent as 1, while locationValidity comes from the runtime
            // var named above.
            eventData.put("locationSwitch",1)
            val pgEvent = PGEvent(eventInfo, eventData.toString(), responseInfo)
            eventCommInterface.onRouterResponse(pgEvent, true)

        }
    }


    /**
     * The gateway is fixed to "juspay_agg" here and in initiateJuspayPayment, whereas
     * initiatePayment takes its gateway from the page.
     */
    private fun initPaymentSdk() {
        if(eventCommInterface != null) {
            val eventInfo = EventInfo(
                "INIT_SDK",
                "payment"
            )

            val payload = JSONObject()
            payload.put("webViewId", webviewId)

            val responseInfo = EventInfo(
                "ACR_INIT_SDK_RESPONSE",
                "unity_native_callback",
                payload.toString()
            )

            val eventData = JSONObject()

            eventData.put("gateway","juspay_agg")

            val pgEvent = PGEvent(eventInfo, eventData.toString(), responseInfo)
            eventCommInterface.onRouterResponse(pgEvent)

        }
    }

    /**
     * Unlike the other requests, this builds no PGEvent and expects no reply. It hands the stored
     * user id, as text, and the shared webview activity to loadLazyModules.
     */
    private fun initializePgPaymentModule() {
        if(eventCommInterface != null) {
            val userId = PreferenceManager.getInstance().userId.toString()
            eventCommInterface.loadLazyModules(userId, KrakenApplication.webviewActivity)
        }
    }

    private fun initiateJuspayPayment(initiatePaymentDataJson: JSONObject) {
        if(eventCommInterface != null) {
            val eventInfo = EventInfo(
                "INITIATE_PAYMENT",
                "payment"
            )

            val payload = JSONObject()
            payload.put("webViewId", webviewId)

            val responseInfo = EventInfo(
                "ACR_INITIATE_JUSPAY_PAYMENT",
                "unity_native_callback",
                payload.toString()
            )

            val eventData = JSONObject()
            // The whole request JSON is forwarded as one string, and paymentType is also copied
            // out beside it. optInt gives 0 when paymentType is missing or not numeric.
            eventData.put("paymentData", initiatePaymentDataJson.toString())
            eventData.put("gateway","juspay_agg")
            eventData.put("paymentType",initiatePaymentDataJson.optInt("paymentType"))
            val pgEvent = PGEvent(eventInfo, eventData.toString(), responseInfo)
            eventCommInterface.onRouterResponse(pgEvent)

        }
    }

    /**
     * The reply name ACR_INITIATE_PAYMENT_RESPONSE is what handleResponseFromNative matches to
     * send id 16 to the page.
     */
    private fun initiatePayment(initiatePaymentDataJson: JSONObject) {
        if(eventCommInterface != null) {
            val eventInfo = EventInfo(
                "INITIATE_PAYMENT",
                "payment"
            )

            val payload = JSONObject()
            payload.put("webViewId", webviewId)

            val responseInfo = EventInfo(
                "ACR_INITIATE_PAYMENT_RESPONSE",
                "unity_native_callback",
                payload.toString()
            )

            val eventData = JSONObject()
            // Missing paymentData or gateway keys become empty strings through optString.
            // requestData then embeds the full request as a nested object, not as a string as in
            // the Juspay variant.
            eventData.put("paymentData", initiatePaymentDataJson.optString("paymentData"))
            eventData.put("gateway", initiatePaymentDataJson.optString("gateway"))
            eventData.put("paymentType", initiatePaymentDataJson.optInt("paymentType"))
            eventData.put("requestData", initiatePaymentDataJson)

            val pgEvent = PGEvent(eventInfo, eventData.toString(), responseInfo)
            eventCommInterface.onRouterResponse(pgEvent)

        }
    }

    /**
     * Both page callbacks run the same location check and differ only in the source string sent
     * along.
     */
    private fun onAddCashPageStarted(url: String) {
        checkIfValidLocation(webviewId, "onPageStarted", url)
    }

    private fun onAddCashShouldOverrideUrl(url: String){
        checkIfValidLocation(webviewId, "shouldOverrideUrlLoading", url)
    }

    /**
     * The gateway value is passed through unchanged. Its reply, ACR_RETURN_UPI_APPS_RESPONSE, is
     * turned into an UpiAppsResponse in handleResponseFromNative.
     */
    private fun returnUpiApps(gateway: String){
        if(eventCommInterface != null) {
            val eventInfo = EventInfo(
                "RETURN_UPI_APPS",
                "payment"
            )

            val payload = JSONObject()
            payload.put("webViewId", webviewId)

            val responseInfo = EventInfo(
                "ACR_RETURN_UPI_APPS_RESPONSE",
                "unity_native_callback",
                payload.toString()
            )

            val eventData = JSONObject()
            eventData.put("gateway", gateway)

            val pgEvent = PGEvent(eventInfo, eventData.toString(), responseInfo)
            eventCommInterface.onRouterResponse(pgEvent, true)

        }
    }

    /**
     * Called only when the success message reports a first depositor: it records the date, then
     * requests user details with the "FTD Success" label.
     */
    private fun saveDateAndGetFSUserDetails() {
        PreferenceManager.getInstance().setFTDDate()
        FingerPrintUtility.getUserDetails("FTD Success")
    }

    /**
     * The new webview gets a freshly generated UUID, not this handler's webviewId, so the opened
     * page is registered under its own id. The url is the raw action payload.
     */
    private fun startAddCashJourney(url: String) {
        if(eventCommInterface != null){
            val eventInfo = EventInfo(
                "UNITY_CREATE_WEBVIEW",
                "unity_native_callback"
            )

            val responseInfo = EventInfo(
                "unity_native_callback",
                "unity_native_callback"
            )

            val eventData = JSONObject()
            eventData.put("webviewId", NativeUtil.generateRandomUUID())
            eventData.put("url", url)
            eventData.put("orientation", "portrait")
            eventData.put("isBackgroundTransparent", false)
            eventData.put("webviewType", "FULLSCREEN")

            val pgEvent = PGEvent(
                eventInfo,
                eventData.toString(),
                responseInfo
            )

            eventCommInterface.onRouterResponse(pgEvent)

        }
    }

    /**
     * Sends empty event data. The ACR_START_FETCH_UPI_APP_RESPONSE reply is not matched in
     * handleResponseFromNative.
     */
    private fun startFetchingUpiApps() {
        if(eventCommInterface != null) {
            val eventInfo = EventInfo(
                "START_FETCHING_UPI_APPS",
                "payment"
            )

            val payload = JSONObject()
            payload.put("webViewId", webviewId)
            val responseInfo = EventInfo(
                "ACR_START_FETCH_UPI_APP_RESPONSE",
                "unity_native_callback",
                payload.toString()
            )

            val eventData = JSONObject()

            val pgEvent = PGEvent(eventInfo, eventData.toString(), responseInfo)
            eventCommInterface.onRouterResponse(pgEvent, true)

        }
    }

    /**
     * This list must match the branches of processAction. An action listed here but missing there
     * is accepted and then ignored.
     */
    override fun canHandleAction(action: String): Boolean {
        return when(action) {
            "ADD_CASH_SEND_SUCCESS", "START_ADD_CASH_JOURNEY", "INIT_PG_PAYMENT_MODULE", "ON_ADD_CASH_SHOULD_OVERRIDE_URL", "ON_ADD_CASH_PAGE_STARTED" -> true
            else -> false
        }
    }

    /**
     * For START_ADD_CASH_JOURNEY and the two URL callbacks, payload is used as a URL. For the
     * other two actions it is ignored.
     */
    override fun processAction(action: String, payload: String) {
        when(action) {
            "ADD_CASH_SEND_SUCCESS" -> checkAndSendSuccessResponse()
            "START_ADD_CASH_JOURNEY" -> startAddCashJourney(payload)
            "INIT_PG_PAYMENT_MODULE" -> initializePgPaymentModule()
            "ON_ADD_CASH_SHOULD_OVERRIDE_URL" -> { onAddCashShouldOverrideUrl(payload) }
            "ON_ADD_CASH_PAGE_STARTED" -> { onAddCashPageStarted(payload) }
        }
    }

    // Message ids from the webview that this handler processes
    override fun canHandleMid(mid: Int): Boolean {
        return when(mid) {
            // These six ids are exactly the ones handled in handleMidProcessing; keep the two
            // lists in step.
            Constants.WebViews.MID_FETCH_UPI_APPS_AND_INITIALIZE_PAYMENT, Constants.WebViews.MID_CANCELLING_PAYMENT, Constants.WebViews.MID_ACR_SUCCESS_EVENT, Constants.WebViews.MID_FETCH_UPI_APPS, Constants.WebViews.MID_INITIALIZE_PAYMENT, Constants.WebViews.MID_INITIALIZE_JUSPAY -> true
            else -> false
        }
    }

    override fun handleMidProcessing(mid: Int, jsonPayload: String) {
        when(mid) {
            Constants.WebViews.MID_FETCH_UPI_APPS_AND_INITIALIZE_PAYMENT -> {
                 // Fetching starts and the SDK is initialised before any app list is requested.
                 // For other gateways only those two steps run.
                 startFetchingUpiApps()
                 initPaymentSdk()
                 val upiGateway =  JSONObject(jsonPayload).optString("upiGateway")
                 // The comparison is exact and case-sensitive. A missing upiGateway key yields an
                 // empty string, so no app list is requested. When it matches, returnUpiApps
                 // receives exactly "Juspay".
                 if(upiGateway == "Juspay") {
                     returnUpiApps(JSONObject(jsonPayload).optString("upiGateway"))
                 }
            }

            Constants.WebViews.MID_CANCELLING_PAYMENT -> cancelPayment()

            Constants.WebViews.MID_ACR_SUCCESS_EVENT -> {
                // The flag is set before the payload is parsed, so it stays true even if parsing
                // below throws. checkAndSendSuccessResponse reads it later.
                NativeUtil.setUserSessionVar("isAddCashSuccess",true)
                val jsonData = JSONObject(jsonPayload)
                val isFirstDepositor = jsonData.getBoolean("firstDepositor")

                if(isFirstDepositor) {
                    saveDateAndGetFSUserDetails()
                }
                FirebaseAnalyticsUtility.logEventAddCash(
                        isFirstDepositor,
                        "INR",
                        jsonData.getString("amount").toDouble(),
                        try {
                            jsonData.optString("intendedCowAmount").toDouble()
                        } catch (e: Exception) {
                            e.printStackTrace()
                            null
                        },
                        try {
                            jsonData.optString("actualCowAmount").toDouble()
                        } catch (e: Exception) {
                            e.printStackTrace()
                            null
                        },
                        try {
                            jsonData.optString("wtdAmount").toDouble()
                        } catch (e: Exception) {
                            e.printStackTrace()
                            null
                        }
                    )
            }

            Constants.WebViews.MID_FETCH_UPI_APPS -> {
                startFetchingUpiApps()
                // This message reads the key "gateway", not "upiGateway", and requests the app
                // list for any value, including an empty one.
                val upiGateway =  JSONObject(jsonPayload).optString("gateway")
                returnUpiApps(upiGateway)
            }

            Constants.WebViews.MID_INITIALIZE_PAYMENT -> initiatePayment(JSONObject(jsonPayload))
            Constants.WebViews.MID_INITIALIZE_JUSPAY -> initiateJuspayPayment(JSONObject(jsonPayload))

        }
    }

    /**
     * Routes on the reply name chosen in each request's responseInfo. Only the three names below
     * are handled; any other reply is logged and dropped.
     */
    fun handleResponseFromNative(pgEvent: PGEvent) {
        Logger.e(TAG, "handleResponseFromNative :: Got Response from Native :: PgEvent is $pgEvent")
        when (pgEvent.eventData.name) {
            "ACR_RETURN_UPI_APPS_RESPONSE" -> {
                val payloadObj = JSONObject(pgEvent.payloadInfo)
                // optString returns JSON text whether result is a nested object or an encoded
                // string, so re-parsing it works for both forms.
                val resultObj = JSONObject(payloadObj.optString("result"))
                val jsonString = resultObj.optJSONArray("userInstalledAppsList")
                val shouldShowNewUpi = resultObj.optBoolean("shouldShowNewUpi")

                val gson = Gson()

                val dataJson = JSONObject()
                dataJson.put("shouldShowNewUpi", shouldShowNewUpi)
                // A missing userInstalledAppsList gives null here, and a missing shouldShowNewUpi
                // gives false through optBoolean.
                dataJson.put("upiApps", jsonString)


                val data: UpiAppsResponse = gson.fromJson(dataJson.toString(), object :
                    TypeToken<UpiAppsResponse>() {}.type)
                // The page receives the app list under message id 14.
                BaseWebviewUtility.sendLegoEventToWebview(14, data, webViewOperationHandler)

            }

            "ACR_INITIATE_PAYMENT_RESPONSE" -> {

                val payloadObj = JSONObject(pgEvent.payloadInfo)
                val resultObj = JSONObject(payloadObj.optString("result"))
                val gson = Gson()

                val data: NativePaymentResult = gson.fromJson(resultObj.toString(), object :
                    TypeToken<NativePaymentResult>() {}.type)
                // If paymentResponse is null, Gson.fromJson returns null, so response is null
                // rather than an empty object.
                val responseObj = InitPaymentResponse(
                    if(data.isSuccess) 1 else 0,
                    data.orderId,
                    data.message,
                    gson.fromJson(data.paymentResponse, object : TypeToken<JsonObject>() {}.type)
                )
                // Generic payment results go to the page under id 16. Juspay results below use id
                // 44, although both carry the same shape.
                BaseWebviewUtility.sendLegoEventToWebview(16, responseObj, webViewOperationHandler)
            }

            "ACR_INITIATE_JUSPAY_PAYMENT" -> {

                val payloadObj = JSONObject(pgEvent.payloadInfo)
                val resultObj = JSONObject(payloadObj.optString("result"))
                val gson = Gson()

                // Decoding is identical to the generic payment branch. Only the reply name and the
                // page message id differ.
                val data: NativePaymentResult = gson.fromJson(resultObj.toString(), object :
                    TypeToken<NativePaymentResult>() {}.type)
                val responseObj = InitPaymentResponse(
                    if(data.isSuccess) 1 else 0,
                    data.orderId,
                    data.message,
                    gson.fromJson(data.paymentResponse, object : TypeToken<JsonObject>() {}.type)
                )
                BaseWebviewUtility.sendLegoEventToWebview(44, responseObj, webViewOperationHandler)
            }
        }
    }
}
