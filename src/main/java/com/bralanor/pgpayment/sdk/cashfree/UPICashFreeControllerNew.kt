/*
 * Runs one UPI intent payment through the Cashfree SDK and reports it as a single JSON result.
 * initiatePayment stores the Rx emitter and calls initPay, which posts the payment data to the
 * init-pay API. InitPayResultObserver saves the returned order and session id, and startCheckout
 * hands them to the SDK. The SDK answers through onPaymentVerify or onPaymentFailure; these and
 * cancelCheckout feed onCFCheckoutResponse, which builds a process-pay request whose reply
 * ProcessPaymentResultObserver turns into the result. emitPaymentResult emits if a subscriber
 * remains and then resets the shared per-payment state, so callbacks arriving afterwards are
 * ignored; installed UPI apps are fetched separately through the SDK's asynchronous callback.
 */
package com.bralanor.pgpayment.sdk.cashfree

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import com.cashfree.pg.api.CFPaymentGatewayService
import com.cashfree.pg.core.api.CFCorePaymentGatewayService
import com.cashfree.pg.core.api.CFSession
import com.cashfree.pg.core.api.callback.CFCheckoutResponseCallback
import com.cashfree.pg.core.api.exception.CFException
import com.cashfree.pg.core.api.upi.CFUPI
import com.cashfree.pg.core.api.upi.CFUPIPayment
import com.cashfree.pg.core.api.utils.CFErrorResponse
import com.cashfree.pg.core.api.utils.CFUPIApp
import com.cashfree.pg.core.api.utils.CFUPIUtil
import com.bralanor.pgpayment.mapper.common.UpiAppMapper
import com.bralanor.pgpayment.model.InitiatePaymentDataModel
import com.bralanor.pgpayment.model.PaymentData
import com.bralanor.pgpayment.model.PaymentResultDataModel
import com.bralanor.pgpayment.model.ProcessPaymentResponse
import com.bralanor.pgpayment.model.SdkUpiApp
import com.bralanor.pgpayment.model.UpiAppEntity
import com.bralanor.pgpayment.model.UpiTransactionData
import com.bralanor.pgpayment.model.cashfree.CFInitpayResponse
import com.bralanor.pgpayment.model.cashfree.CFProcessPaymentRequest
import com.bralanor.pgpayment.network.ApiConfig
import com.bralanor.pgpayment.network.PaymentApiImpl
import com.bralanor.pgpayment.network.PaymentNetworkInterface
import com.bralanor.pgpayment.sdk.PaymentConfig
import com.bralanor.pgpayment.sdk.PaymentController
import com.bralanor.pgpayment.util.PaymentUtils
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import io.reactivex.Observer
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import org.json.JSONException
import org.json.JSONObject
import java.lang.ref.WeakReference

/**
 * Holds state for one payment at a time: a second initiatePayment replaces the stored emitter and
 * shares upiTransactionData with the first.
 */
class UPICashFreeControllerNew(private val activityWeakReference: WeakReference<Activity>,
                               private val paymentConfig: PaymentConfig) : PaymentController, CFCheckoutResponseCallback, CFUPIUtil.UPIAppsCallback {

    /**
     * Read from the init-pay request headers and sent with both API calls; they are not cleared
     * between payments, so a request lacking the headers keeps the previous payment's values.
     */
    private var initiationPt: String? = null
    private var journeyID: String? = null
    /**
     * Emitter of the Single from initiatePayment; it is null between payments, and
     * onCFCheckoutResponse ignores SDK callbacks while it is null.
     */
    private var resultDataModelSingleEmitter: SingleEmitter<JsonObject>? = null
    private val TAG = "UpiCashfreeController"
    /**
     * Set by onUPIAppsFetched and cleared after each payment result, so getSupportedUpiApps waits
     * again after every payment unless the apps are refetched.
     */
    private var upiAppsFetched = false
    private val supportedApps = mutableListOf<SdkUpiApp>()
    private val upiAppEntityMapper = UpiAppMapper()
    /**
     * Per-payment state written across init-pay, checkout and process-pay, and replaced with a
     * fresh instance after each result.
     */
    private var upiTransactionData = UpiTransactionData()
    /**
     * Holds both API subscriptions; a disposed composite disposes anything added to it later,
     * which is why initPay creates a new one for each payment.
     */
    private var paymentCompositeDisposable = CompositeDisposable()
    /**
     * Empty until the init-pay response supplies it for the checkout session.
     */
    private var paymentSessionId = ""
    /**
     * The context is read from the weak reference on each use, so checkout is skipped once the
     * activity is gone.
     */
    private val context: Context?
        get() = activityWeakReference.get()
    /**
     * Overwritten in init by setEnvironment, so checkout never uses this default.
     */
    private var cfEnvironment = CFSession.Environment.PRODUCTION
    private val gatewayName = "CashFree"
    /**
     * Built only when the activity is alive at construction; while null, the init-pay and
     * process-pay calls are skipped by the safe calls.
     */
    private var paymentNetworkInterface: PaymentNetworkInterface? = null
    /**
     * True after a PAYMENT_PENDING process-pay reply; emitPaymentResult then reports the timeout
     * error code.
     */
    private var isPendingState = false

    init {
        activityWeakReference.get()?.let { activity ->
            paymentNetworkInterface = PaymentApiImpl(activity, ApiConfig(paymentConfig.headerMap, paymentConfig.baseUrl))
        }
        setEnvironment(paymentConfig.env)
    }

    /**
     * Feeds a synthetic response into the same path as SDK callbacks; the text CANCELLED passed by
     * cancelPayment matches the case-insensitive Cancelled check there, and a process-pay request
     * is still sent.
     */
    private fun cancelCheckout(message: String) {
        val responseJson = JSONObject()
        responseJson.put("txMsg", message)
        responseJson.put("txStatus", message)
        onCFCheckoutResponse(responseJson)
    }

    private fun disposePaymentDisposable() {
        // Disposing cancels any in-flight init-pay or process-pay call, and dropping the emitter
        // makes later SDK callbacks no-ops.
        paymentCompositeDisposable.dispose()
        resultDataModelSingleEmitter = null
        upiTransactionData = UpiTransactionData()
        upiAppsFetched = false
        isPendingState = false
    }

    private fun emitPaymentResult(paymentSuccess: Boolean) {
        // A cancelled or pending payment has its error text replaced by the ERR_CHECKOUT_TIMEOUT
        // code, whatever the success flag.
        if (upiTransactionData.isCancelled || isPendingState)
            upiTransactionData.errorMessage = "ERR_CHECKOUT_TIMEOUT"

        PaymentResultDataModel(upiTransactionData.orderId,
                upiTransactionData.errorMessage,
                upiTransactionData.response,
                paymentSuccess).let {
            PaymentUtils.covertPaymentResultToJsonObj(it).also { result ->
                resultDataModelSingleEmitter?.apply {
                    if (!isDisposed) {
                        result?.let(this::onSuccess)
                                ?: this.onSuccess(JsonObject())
                    }
                }
            }
        }
        // Runs even when nothing was emitted, so state is reset on every exit.
        disposePaymentDisposable()
    }

    private fun initPay(initiatePaymentDataModel: InitiatePaymentDataModel?) {
        paymentCompositeDisposable = CompositeDisposable()
        if (initiatePaymentDataModel != null) {
            val paymentData = initiatePaymentDataModel.paymentData
            paymentData.let { data ->
                var upiData = data
                try {
                    // If the data is not a JSON object, the outer catch leaves upiData as the raw
                    // string and Gson parsing is still attempted below.
                    JSONObject(data).run {
                        // The flag is added before the headers are read, so the init-pay body
                        // carries it even when the headers are missing.
                        put("isCashFreeNewSdk", true)
                        upiData = toString()
                        try {
                            val headers = getJSONObject("initPaymentHttpRequestData")
                                    .getJSONObject("headers")
                            initiationPt = headers.getString("X-FT-Initiation-Point")
                            journeyID = headers.getString("X-FT-Initiation-UUID")
                        } catch (e: Exception) {
                            PaymentUtils.sendFirebaseExceptionEvent("Gateway : $gatewayName initPay requestCreation parse Exception")
                            e.printStackTrace()
                        }
                    }
                } catch (e: Exception) {
                    PaymentUtils.sendFirebaseExceptionEvent("Gateway : $gatewayName initPay requestCreation parse Exception")
                    e.printStackTrace()
                }

                upiTransactionData.paymentType = initiatePaymentDataModel.paymentType
                // Empty data, a null parse, a Gson failure and null input each set errorMessage
                // instead of calling the API, and the check at the end turns that into a failed
                // result.
                if (!TextUtils.isEmpty(upiData)) {
                    try {
                        upiTransactionData.paymentData = Gson().fromJson(upiData, PaymentData::class.java)
                        val parsedPaymentData = upiTransactionData.paymentData
                        if (parsedPaymentData != null) {
                            val initPayObservable = paymentNetworkInterface?.initPayCF(initiationPt, journeyID, upiData, parsedPaymentData.userAgent)
                            PaymentUtils.sendAnalyticsEvent("action_succeeded", "init_pay_api_invoked" ,gatewayName, "")
                            // Results arrive asynchronously in InitPayResultObserver; initPay
                            // returns straight after subscribing.
                            initPayObservable?.subscribe(InitPayResultObserver())
                        } else {
                            PaymentUtils.sendFirebaseExceptionEvent("Gateway : $gatewayName initPay requestCreation empty payment data")
                            upiTransactionData.errorMessage = "Empty Payment data"
                        }
                    } catch (e: JsonParseException) {
                        PaymentUtils.sendFirebaseExceptionEvent("Gateway : $gatewayName initPay requestCreation" +
                                "could not parse upiTransactionData")
                        upiTransactionData.errorMessage = "Could not parse Payment Data"
                    }
                } else {
                    PaymentUtils.sendFirebaseExceptionEvent("Gateway : $gatewayName initPay requestCreation Payment Data String empty")
                    upiTransactionData.errorMessage = "Payment Data String was empty"

                }
            }
        } else {
            PaymentUtils.sendFirebaseExceptionEvent("Gateway : $gatewayName Initiate Payment Data null")
            upiTransactionData.errorMessage = "Initiate Payment Data null"

        }
        if (!TextUtils.isEmpty(upiTransactionData.errorMessage)) {
            PaymentUtils.sendFirebaseExceptionEvent("Gateway : $gatewayName Initiate Payment Data null & errorMessage Null")
            emitPaymentResult(false)
        }
    }

    private fun onCFCheckoutResponse(bundle: JSONObject?) {
        // Callbacks are dropped unless a payment is in flight and the activity still exists.
        resultDataModelSingleEmitter?.let { resultDataModelSingleEmitter ->
            activityWeakReference.get()?.let {
                if (bundle != null) {

                    try {
                        val checkoutRequest = Gson().fromJson(bundle.toString(), CFProcessPaymentRequest::class.java)
                        checkoutRequest?.apply {
                            PaymentUtils.sendAnalyticsEvent("action_succeeded", "init_pay_sdk_response", this@UPICashFreeControllerNew.gatewayName, orderId)
                            val txStatus = this.txStatus
                            val txMsg = this.txMsg

                            // Since && binds tighter than ||, this marks cancellation for any
                            // Cancelled status, or for FAILED only with the message U69::Collect
                            // Expired; FAILED with any other message stays uncancelled.
                            if (!TextUtils.isEmpty(txStatus) &&
                                    ("Cancelled".equals(txStatus, ignoreCase = true)||"FAILED".equals(txStatus, ignoreCase = true)
                                            && !TextUtils.isEmpty(txMsg) && "U69::Collect Expired".equals(txMsg, ignoreCase = true))) {

                                upiTransactionData.isCancelled = true
                            }

                            type_id = "7"
                            // With no payment data the String?.plus extension still runs, giving
                            // the text null followed by the suffix.
                            source = upiTransactionData.paymentData?.gatewayName
                                    .plus(paymentConfig.sourceSuffix)
                            widgetsource = upiTransactionData.paymentData?.addCashSourceId
                            userId = paymentConfig.userId

                            // Callbacks such as onPaymentVerify carry only an order id, so missing
                            // order fields are filled from what init-pay returned.
                            if (TextUtils.isEmpty(orderId)) {
                                orderId = upiTransactionData.orderId
                            }
                            if (TextUtils.isEmpty(orderAmount))
                                orderAmount = upiTransactionData.orderAmount
                            if (TextUtils.isEmpty(paymentMode))
                                paymentMode = upiTransactionData.paymentMode
                            // Every parsed callback, cancelled or not, goes to the process-pay
                            // API, and the result comes only from ProcessPaymentResultObserver.
                            processPayment(this)
                        } ?: run {
                            PaymentUtils.sendFirebaseExceptionEvent("Gateway : $gatewayName process pay request creation null request ")
                            upiTransactionData.errorMessage = "Gson error - null process payment request"
                            emitPaymentResult(false)
                        }
                    } catch (e: JSONException) {
                        PaymentUtils.sendFirebaseExceptionEvent("Gateway : $gatewayName process pay request Gson parse exception ")
                        upiTransactionData.errorMessage = "Json Exception during CF checkout parsing -${e.message}"
                        emitPaymentResult(false)
                    }
                } else {
                    PaymentUtils.sendFirebaseExceptionEvent("Gateway : $gatewayName process pay request empty CF bundle ")
                    upiTransactionData.errorMessage = "Empty Bundle from CashFree"
                    emitPaymentResult(false)
                    PaymentUtils.sendAnalyticsEvent("action_failed", "init_pay_sdk_response", gatewayName, upiTransactionData.orderId)

                }
            }
        }
    }

    /**
     * Sends the filled request with the stored header values; the reply is handled by
     * ProcessPaymentResultObserver.
     */
    private fun processPayment(checkoutRequest: CFProcessPaymentRequest) {
        val processPaymentObservable = paymentNetworkInterface?.processPaymentCF(initiationPt, journeyID, upiTransactionData.paymentData.addCashSource, checkoutRequest)
        PaymentUtils.sendAnalyticsEvent("action_succeeded", "process_pay_api_invoked" ,gatewayName, checkoutRequest.orderId)
        processPaymentObservable?.subscribe(ProcessPaymentResultObserver())
    }


    /**
     * Reads order fields from the name/value list in the init-pay response, matching keys
     * case-insensitively; a later entry with the same key wins, and an orderId entry overrides the
     * id copied from the response just before. Example: entries orderId=A and orderAmount=10 set
     * order A and amount 10 and leave paymentMode unchanged.
     */
    private fun saveOrderData(response: CFInitpayResponse) {

        //extracting orderId, orderAmount, paymentMode
        for (gateway in response.gateways) {
            val key = gateway.name
            val value = gateway.value
            if ("orderId".equals(key, ignoreCase = true)) {
                upiTransactionData.orderId = value
            } else if ("paymentModes".equals(key, ignoreCase = true)) {
                upiTransactionData.paymentMode = value
            } else if ("orderAmount".equals(key, ignoreCase = true)) {
                upiTransactionData.orderAmount = value
            }
        }

    }

    private fun setEnvironment(environment: String?) {
        // Only the exact value prod selects production; null, Prod or any other value gives
        // sandbox.
        cfEnvironment = if (environment == "prod")
            CFSession.Environment.PRODUCTION
        else CFSession.Environment.SANDBOX
    }

    private fun startCheckout() {

        try {
            // Registered before doPayment so the SDK's verify and failure callbacks reach this
            // controller.
            CFPaymentGatewayService.getInstance().setCheckoutCallback(this)

            val cfSession = CFSession.CFSessionBuilder()
                    .setEnvironment(cfEnvironment)
                    .setPaymentSessionID(paymentSessionId)
                    .setOrderId(upiTransactionData.orderId)
                    .build()

            val cfUPI = CFUPI.CFUPIBuilder()
                    .setMode(CFUPI.Mode.INTENT)
                    .setUPIID(upiTransactionData.paymentData?.upiApp)
                    .build()

            val cfUPIPayment = CFUPIPayment.CFUPIPaymentBuilder()
                    .setSession(cfSession)
                    .setCfUPI(cfUPI)
                    .build()
            cfUPIPayment.setLoaderEnable(true)
            // With the activity gone nothing is launched and no result is emitted from here.
            context?.let {
                PaymentUtils.sendAnalyticsEvent("action_succeeded", "init_pay_sdk_invoked", gatewayName, upiTransactionData.orderId)
                CFCorePaymentGatewayService.getInstance().doPayment(it, cfUPIPayment) }
        } catch (e: CFException) {
            PaymentUtils.sendAnalyticsEvent("action_failed", "init_pay_sdk_invoked", gatewayName, upiTransactionData.orderId)
            PaymentUtils.sendFirebaseExceptionEvent("Gateway : $gatewayName sdk checkout creation failed ")
            e.printStackTrace()
            upiTransactionData.errorMessage = "CF checkout creation failed - ${e.message}"
            emitPaymentResult(false)
        }
    }
    ///Payment Sdk Interface Methods


    override fun cancelPayment(): Single<Boolean> {
        // Only an order created by init-pay is marked cancelled, triggers cancelCheckout and
        // returns true; with none the flag is left unset for the next payment's result.
        return upiTransactionData.orderId?.let {
            upiTransactionData.isCancelled = true
            cancelCheckout("CANCELLED")
            Single.just(true)
        } ?: Single.just(false)
    }

    override fun fetchSupportedUpiApps(): Single<Boolean> {
        // Returns true at once even if the activity is gone; the app list arrives later in
        // onUPIAppsFetched.
        activityWeakReference.get()?.let {
            CFUPIUtil.getInstalledUPIApps(it, this)
        }
        return Single.just(true)
    }

    override fun getSupportedUpiApps(): Single<List<UpiAppEntity>> {
        // Gives the installed apps callback a moment to arrive
        if (!upiAppsFetched)
            Thread.sleep(1000)
        return Single.just(
                upiAppEntityMapper.toUpiAppEntities(supportedApps)
        )
    }

    override fun handleUpiResponse(upiResponse: JSONObject?) {
        // Routes an externally supplied response through the same processing as SDK callbacks.
        onCFCheckoutResponse(upiResponse)
    }

    override fun initSdk(): Single<Boolean> {
        return Single.just(true)
    }

    override fun initWalletSdk(walletId: String?): Single<Boolean> {
        return Single.just(true)
    }



    override fun initiatePayment(initiatePaymentDataModel: InitiatePaymentDataModel): Single<JsonObject> {
        // The emitter is stored before initPay runs, so every failure path inside initPay can emit
        // through it.
        return Single.create { emitter ->
            resultDataModelSingleEmitter = emitter
            initPay(initiatePaymentDataModel)
        }
    }

    override fun onPaymentFailure(failure: CFErrorResponse?, orderId: String?) {
        // org.json removes a key whose value is null, so a null failure leaves only the order id
        // and no status, which is then not treated as cancelled.
        val responseJson = JSONObject()
        responseJson.put("txStatus", failure?.status)
        responseJson.put("txMsg", failure?.message)
        responseJson.put("code", failure?.code)
        responseJson.put("type", failure?.type)
        responseJson.put("orderId", orderId)

        onCFCheckoutResponse(responseJson)
    }

    override fun onPaymentVerify(orderId: String?) {
        // Verification carries only the order id; amount and mode are filled from the init-pay
        // data in onCFCheckoutResponse.
        onCFCheckoutResponse(JSONObject().put("orderId", orderId))
    }

    override fun onUPIAppsFetched(cfUpiApps: ArrayList<CFUPIApp>?) {
        upiAppsFetched = true
        // Builds a new list and swaps it in, so a null app list clears the stored apps.
        val supportedAppsImg = mutableListOf<SdkUpiApp>()
        cfUpiApps?.let { apps ->
            for (upiApp in apps)
                supportedAppsImg.add(SdkUpiApp(PaymentUtils.getAppName(upiApp.appId, activityWeakReference.get()), upiApp.appId))
        }
        supportedApps.clear()
        supportedApps.addAll(supportedAppsImg)
    }

    /**
     * Handles the init-pay reply; on success it continues the flow by starting the SDK checkout.
     */
    inner class InitPayResultObserver : Observer<CFInitpayResponse> {
        override fun onComplete() {
        }

        override fun onError(e: Throwable) {
            PaymentUtils.sendFirebaseExceptionEvent("Gateway : $gatewayName initPay api failure")
            upiTransactionData.errorMessage = "InitPay API failure - ${e.message}"
            emitPaymentResult(false)
        }

        override fun onSubscribe(d: Disposable) {
            // Adding the subscription lets disposePaymentDisposable cancel the call once a result
            // has been emitted.
            paymentCompositeDisposable.add(d)
        }

        override fun onNext(value: CFInitpayResponse) {
            val emitter = resultDataModelSingleEmitter
            // A disposed emitter means the caller stopped listening, and a reply without gateways
            // has no order data; both end as a failure.
            if (emitter != null && !emitter.isDisposed && value.gateways != null) {
                PaymentUtils.sendAnalyticsEvent("action_succeeded", "init_pay_response_received", gatewayName, value.orderId)
                upiTransactionData.orderId = value.orderId
                paymentSessionId = value.paymentSessionId
                saveOrderData(value)
                if (upiTransactionData.paymentData != null) {
                    startCheckout()
                } else {
                    PaymentUtils.sendFirebaseExceptionEvent("Gateway : $gatewayName initPay response payment Data null")
                    upiTransactionData.errorMessage = "PaymentData null post initipay response "
                    emitPaymentResult(false)
                }
            } else {
                PaymentUtils.sendFirebaseExceptionEvent("Gateway : $gatewayName initPay response failed on response receive")
                upiTransactionData.errorMessage ="Failed post initpay Response "
                emitPaymentResult(false)
            }
        }

    }

    /**
     * Turns the process-pay API reply into the final payment result.
     */
    inner class ProcessPaymentResultObserver : Observer<JsonElement> {
        override fun onComplete() {
        }

        override fun onError(e: Throwable) {
            upiTransactionData.errorMessage = "Process Payment API failure - ${e.message}"
            PaymentUtils.sendAnalyticsEvent("action_failed", "process_pay_response_received", gatewayName, upiTransactionData.orderId)
            emitPaymentResult(false)
        }

        override fun onSubscribe(d: Disposable) {
            paymentCompositeDisposable.add(d)
        }

        override fun onNext(value: JsonElement) {
            var processPaymentResponse: ProcessPaymentResponse? = Gson().fromJson(value, object : TypeToken<ProcessPaymentResponse>() {}.type)
            // Pending is tracked separately from success, so emitPaymentResult can swap the error
            // text for the timeout code.
            isPendingState =  processPaymentResponse?.errorCode == "PAYMENT_PENDING"
            if (isPendingState){
                try {
                    // Replaces errorMessage in the stored reply with a JSON null; asJsonObject
                    // throws when the reply is not an object, which the catch absorbs.
                    value.asJsonObject.add("errorMessage",null)
                }
                catch (e:Exception){
                    PaymentUtils.sendFirebaseExceptionEvent("Gateway : $gatewayName" +
                            " process pay response pending add errorMessage exception ")
                    e.printStackTrace()
                }
            }
            PaymentUtils.sendAnalyticsEvent("action_succeeded", "process_pay_response_received", gatewayName, processPaymentResponse?.orderId ?: "")
            // Stored as text so the result model carries the raw reply.
            upiTransactionData.response = Gson().toJson(value)
            // Success depends only on isSuccess, so a null parse reports failure, while a pending
            // reply still carries the timeout code whichever way it goes.
            if (processPaymentResponse != null && processPaymentResponse!!.isSuccess)
                emitPaymentResult(true)
            else
                emitPaymentResult(false)
        }

    }

}
