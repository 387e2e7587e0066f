/*
 * Runs one UPI payment through the Juspay hyper SDK and reports its outcome as a JSON result. The
 * constructor builds an initiate request, and initiatePayment stores the Single's emitter before
 * calling the init-pay API. The init-pay response fills upiTransactionData and launches a
 * container activity with a upiTxn payload. Bus events or cancelPayment then trigger the
 * process-payment API, whose response decides success. emitPaymentResult completes the stored
 * emitter once, then resets the shared transaction data, pending flag and subscriptions so the
 * next payment starts clean.
 */
package com.bralanor.pgpayment.sdk.juspay

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import com.bralanor.pgpayment.comm.external.SafeStringBuilder
import com.bralanor.pgpayment.comm.internal.RxBusData
import com.bralanor.pgpayment.comm.internal.RxBusJuspay
import com.bralanor.pgpayment.manager.JuspayManager
import com.bralanor.pgpayment.mapper.common.UpiAppMapper
import com.bralanor.pgpayment.model.InitiatePaymentDataModel
import com.bralanor.pgpayment.model.PaymentData
import com.bralanor.pgpayment.model.PaymentResultDataModel
import com.bralanor.pgpayment.model.ProcessPaymentResponse
import com.bralanor.pgpayment.model.SdkUpiApp
import com.bralanor.pgpayment.model.UpiAppEntity
import com.bralanor.pgpayment.model.UpiTransactionData
import com.bralanor.pgpayment.model.juspay.JuspayInitPayResponse
import com.bralanor.pgpayment.model.juspay.JuspayProcessPaymentRequest
import com.bralanor.pgpayment.network.ApiConfig
import com.bralanor.pgpayment.network.NetworkPaymentService
import com.bralanor.pgpayment.network.PaymentApi
import com.bralanor.pgpayment.sdk.PaymentConfig
import com.bralanor.pgpayment.sdk.PaymentController
import com.bralanor.pgpayment.ui.JuspayContainerActivity
import com.bralanor.pgpayment.util.PaymentUtils
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import io.reactivex.Observer
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.lang.ref.WeakReference
import java.util.UUID
import org.json.JSONArray
import org.json.JSONObject

/**
 * Carries one payment at a time: the emitter, the transaction data and the disposables are single
 * fields, and each initiatePayment overwrites them.
 */
class UpiJuspayController(
    private val activityWeakReference: WeakReference<Activity>,
    private val paymentConfig: PaymentConfig
) : PaymentController {

    /**
     * Built once in initiateHyperSdk. setJuspayConfigData adds merchant fields to its inner
     * payload, and startJuspayUpiJourney registers the bus listener only when this is non-null.
     */
    private var initiateJuspayPayload: JSONObject? = null
    /**
     * Filled by fetchSupportedUpiApps and read by getSupportedUpiApps.
     */
    private val supportedApps = ArrayList<SdkUpiApp>()

    /**
     * A var because a disposed CompositeDisposable also disposes anything added to it later, so
     * initPay swaps in a fresh one for each payment.
     */
    private var paymentCompositeDisposable = CompositeDisposable()
    /**
     * Set inside Single.create and nulled by disposePaymentDisposable. A late checkout callback
     * that finds it null therefore cannot emit a second result.
     */
    private var resultDataModelSingleEmitter: SingleEmitter<JsonObject>? = null
    private var upiAppsEmitter: SingleEmitter<List<UpiAppEntity>>? = null

    /**
     * Per-payment state, replaced with a fresh instance after every emitted result.
     */
    private var upiTransactionData = UpiTransactionData()
    private val upiAppEntityMapper = UpiAppMapper()

    /**
     * Read from the request headers in initPay and passed to both API calls. They stay null if
     * those headers cannot be parsed.
     */
    private var journeyID: String? = null
    private var initiationPt: String? = null
    /**
     * Compared against RxBusData.eventId in getResultObserver; every other id is ignored.
     */
    private val PROCESS = 2
    private val USER_CANCELLED = 4
    /**
     * Set by ProcessPaymentResultObserver when errorCode is PAYMENT_PENDING, and read by
     * emitPaymentResult.
     */
    private var isPendingState = false
    private val TAG = "UpiJuspayController"

    private var paymentNetworkInterface: PaymentApi? = null

    init {
        // Runs before the null check below. If the activity is already gone it returns without
        // building a payload, and the constructor then throws.
        initiateHyperSdk()
        val context = activityWeakReference.get() ?: throw RuntimeException("Activity context is required for Payment controller")
        paymentNetworkInterface = NetworkPaymentService(context, ApiConfig(paymentConfig.headerMap, paymentConfig.baseUrl))
    }

    /**
     * onJuspayCheckoutResponse does not read the bundle, so msg has no effect. The call simply
     * moves on to the process-payment request built from the current transaction data.
     */
    private fun cancelCheckout(msg: String) {
        val result = Bundle()
        result.putString("txMsg", msg)
        result.putString("txStatus", msg)
        onJuspayCheckoutResponse(result)
    }

    /**
     * Disposing here also ends the bus subscription added in getResultObserver. The composite
     * stays disposed until the next initPay replaces it.
     */
    private fun disposePaymentDisposable() {
        try {
            paymentCompositeDisposable.dispose()
            resultDataModelSingleEmitter = null
            upiTransactionData = UpiTransactionData()
            isPendingState = false
            Log.e("Acr", "Juspay UPI disposed")
        } catch (e: Exception) { }
    }

    /**
     * A cancelled or pending transaction overrides any error with ERR_CHECKOUT_TIMEOUT. For
     * example, a PAYMENT_PENDING response with success false reports ERR_CHECKOUT_TIMEOUT, not the
     * server's message.
     */
    private fun emitPaymentResult(success: Boolean) {
        if (upiTransactionData.isCancelled || isPendingState) {
            upiTransactionData.errorMessage = "ERR_CHECKOUT_TIMEOUT"
        }
        val paymentResultDataModel = PaymentResultDataModel(
            upiTransactionData.orderId,
            upiTransactionData.errorMessage,
            upiTransactionData.response,
            success
        )

        val paymentResultJsonObject = PaymentUtils.covertPaymentResultToJsonObj(paymentResultDataModel)

        // The emitter is null once a result has already gone out. In that case only the reset
        // below runs.
        resultDataModelSingleEmitter?.let { emitter ->
            if (!emitter.isDisposed) {
                if (paymentResultJsonObject != null) {
                    emitter.onSuccess(paymentResultJsonObject)
                } else {
                    emitter.onSuccess(JsonObject())
                }
            }
        }

        // Runs after the model above is built, because the reset clears the transaction data it
        // reads.
        disposePaymentDisposable()
        Log.d("Acr", "Juspay UPI full reset")
        RxBusJuspay.getInstance().fullReset()
    }

    /**
     * Only two events continue to onJuspayCheckoutResponse: PROCESS with action upiTxn, and
     * USER_CANCELLED. A upiTxn event without backPressed continues too, but leaves the cancelled
     * flag unset.
     */
    private fun getResultObserver(): Observer<RxBusData> {
        return object : Observer<RxBusData> {
            override fun onComplete() {}
            override fun onError(e: Throwable) {}
            override fun onSubscribe(d: Disposable) {
                // Added to the composite so that emitPaymentResult's dispose stops this listener.
                paymentCompositeDisposable.add(d)
            }

            override fun onNext(data: RxBusData) {
                when (data.eventId) {
                    PROCESS -> {
                        val action = data.jsonObject.optString("action", "")
                        Log.d("Acr", "Bus received UPI impl $data")
                        when (action) {
                            "upiTxn" -> {
                                val realtime = data.jsonObject.optJSONObject("realtime")
                                if (realtime != null && realtime.optBoolean("backPressed")) {
                                    upiTransactionData.isCancelled = true
                                }
                            }
                            else -> return
                        }
                    }
                    USER_CANCELLED -> {
                        upiTransactionData.isCancelled = true
                    }
                    else -> return
                }
                // Even after a cancel, the server's process-payment response still decides
                // success. The cancelled flag only changes the error message.
                onJuspayCheckoutResponse(null)
            }
        }
    }

    /**
     * Keeps the text before the first "?", so "a/b?c=1" becomes "a/b". A URL without "?" comes
     * back whole, and null becomes "".
     */
    private fun getReturnUrlWithoutQuery(returnUrl: String?): String {
        if (returnUrl == null) return ""
        return try {
            returnUrl.split("?")[0]
        } catch (e: Exception) { "" }
    }

    /**
     * Replaces the composite first, because the previous payment's reset left it disposed.
     */
    private fun initPay(initiatePaymentDataModel: InitiatePaymentDataModel?) {
        paymentCompositeDisposable.dispose()
        paymentCompositeDisposable = CompositeDisposable()
        val initPaymentRequestData: String = initiatePaymentDataModel?.paymentData ?: ""

        // A header parse failure is recorded but does not stop the flow. init-pay is still called,
        // with null initiation values.
        try {
            val paymentDataJson = JSONObject(initPaymentRequestData)
            val headers = paymentDataJson.getJSONObject("initPaymentHttpRequestData").getJSONObject("headers")
            initiationPt = headers.getString("X-FT-Initiation-Point")
            journeyID = headers.getString("X-FT-Initiation-UUID")
        } catch (e: Exception) {
            e.printStackTrace()
            sendEventForOrderCreationFail()
        }

        initiatePaymentDataModel?.let {
            upiTransactionData.paymentType = it.paymentType
        }

        // A null model also lands here as "", so it fails with the empty-data message.
        if (!initPaymentRequestData.isEmpty()) {
            try {
                upiTransactionData.paymentData = Gson().fromJson(initPaymentRequestData, PaymentData::class.java)

                // Failures of the call itself arrive in InitPayResultObserver.onError rather than
                // in the catch below.
                paymentNetworkInterface?.initJuspayPayment(
                    initiationPt,
                    journeyID,
                    initPaymentRequestData,
                    upiTransactionData.paymentData.userAgent
                )?.subscribe(InitPayResultObserver())
            } catch (e: JsonParseException) {
                upiTransactionData.errorMessage = "Could not parse Payment Data"
            }
        } else {
            upiTransactionData.errorMessage = "Payment Data String was empty"
        }

        // Covers only the synchronous failures set above. An init-pay API error reports through
        // its observer instead.
        if (!TextUtils.isEmpty(upiTransactionData.errorMessage)) {
            sendEventForOrderCreationFail()
            emitPaymentResult(false)
        }
    }

    /**
     * Each controller gets one random requestId. The payload is stored even if a put above threw
     * partway through.
     */
    private fun initiateHyperSdk() {
        val context = activityWeakReference.get() ?: return
        val hyperSDKInitiate = JSONObject()
        try {
            hyperSDKInitiate.put("requestId", UUID.randomUUID().toString())
            hyperSDKInitiate.put("service", "in.juspay.hyperapi")

            // Payload
            val initiatePayload = JSONObject()
            initiatePayload.put("action", "initiate")
            initiatePayload.put("customerId", paymentConfig.userId)
            initiatePayload.put("package_name", context.packageName)
            hyperSDKInitiate.put("payload", initiatePayload)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        initiateJuspayPayload = hyperSDKInitiate
    }

    /**
     * The outcome does not come back as an activity result. It arrives on RxBusJuspay, which
     * setupRxListeners subscribes to.
     */
    private fun launchJuspayActivity(activity: Context, juspayPayloadRequest: JSONObject) {
        val intent = Intent(activity, JuspayContainerActivity::class.java)
        intent.putExtra("payload", juspayPayloadRequest.toString())
        activity.startActivity(intent)
    }

    /**
     * Its outcome is handled by ProcessPaymentResultObserver, which always ends in
     * emitPaymentResult.
     */
    private fun processPayment(processPaymentRequest: JuspayProcessPaymentRequest) {
        paymentNetworkInterface?.processJuspayPayment(
            initiationPt,
            journeyID,
            upiTransactionData.paymentData?.addCashSource,
            processPaymentRequest
        )?.subscribe(ProcessPaymentResultObserver())
    }

    private fun sendEventForOrderCreationFail() {
    }

    private fun setJuspayConfigData() {
        // Mutates the stored payload in place on every initiatePayment. org.json's put with a null
        // value removes the key, so a missing juspayConfig drops these fields.
        val payload = initiateJuspayPayload?.getJSONObject("payload")
        payload?.put("merchant_id", paymentConfig.juspayConfig?.merchantId)
        payload?.put("client_id", paymentConfig.juspayConfig?.clientId)
        payload?.put("environment", paymentConfig.juspayConfig?.environment)
    }

    /**
     * Events are observed on the main thread, so controller state changes there. Each call adds
     * one more subscription to the current composite.
     */
    private fun setupRxListeners() {
        RxBusJuspay.getInstance()
            .listenResult()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(getResultObserver())
    }

    /**
     * Only JsonSyntaxException is caught here. An org.json JSONException propagates to the catch
     * in InitPayResultObserver.onNext, which reports a failure.
     */
    private fun startJuspayUpiJourney(juspayInitPayResponse: JuspayInitPayResponse?) {
        try {
            val juspayPayloadRequest = JSONObject()
            val juspayParams = JSONObject()
            val endUrls = JSONArray()
            endUrls.put(getReturnUrlWithoutQuery(juspayInitPayResponse?.returnUrl))
            juspayPayloadRequest.put("requestId", UUID.randomUUID().toString())
            juspayPayloadRequest.put("service", "in.juspay.hyperapi")

            // Payload
            juspayParams.put("action", "upiTxn")
            juspayParams.put("orderId", upiTransactionData.orderId)
            // Payment type 0 sends the customer VPA without the UPI SDK. Any other type names an
            // app to pay with.
            if (upiTransactionData.paymentType == 0) {
                juspayParams.put("custVpa", upiTransactionData.paymentData.vpaId)
                juspayParams.put("upiSdkPresent", false)
            } else {
                juspayParams.put("payWithApp", upiTransactionData.paymentData.upiApp)
                juspayParams.put("upiSdkPresent", true)
            }
            juspayParams.put("paymentMethod", "UPI")
            juspayParams.put("paymentMethodType", "UPI")
            juspayParams.put("clientAuthToken", juspayInitPayResponse?.customData?.client_auth_token)
            juspayParams.put("showLoader", false)
            juspayParams.put("endUrls", endUrls)
            juspayPayloadRequest.put("payload", juspayParams)
            // Logged from a copy without the client auth token and the customer VPA.
            Log.d("payReq", JSONObject(juspayPayloadRequest.toString()).apply {
                getJSONObject("payload").apply { remove("clientAuthToken"); remove("custVpa") }
            }.toString(2))
            // The payload is launched before the listener is registered. If the activity is gone,
            // nothing launches, but the listener is still set up.
            activityWeakReference.get()?.let { launchJuspayActivity(it, juspayPayloadRequest) }

            if (initiateJuspayPayload != null) {
                setupRxListeners()
            }
        } catch (e: JsonSyntaxException) {
            e.printStackTrace()
            upiTransactionData.errorMessage = "Exception in payload generation"
            emitPaymentResult(false)
        }
    }

    // PaymentController interface implementation
    override fun initSdk(): Single<Boolean> {
        // Returns true even when the activity is gone and JuspayManager was not initialised.
        activityWeakReference.get()?.applicationContext?.let {
            JuspayManager.initJuspay(it, paymentConfig)
        }
        return Single.just(true)
    }

    override fun initWalletSdk(amazonPayMerchantId: String?): Single<Boolean> {
        return Single.just(true)
    }

    /**
     * The merchant config is applied as soon as this is called, but initPay waits until the Single
     * is subscribed. A second subscription would overwrite the stored emitter.
     */
    override fun initiatePayment(initiatePaymentDataModel: InitiatePaymentDataModel): Single<JsonObject> {
        setJuspayConfigData()
        return Single.create { emitter ->
            resultDataModelSingleEmitter = emitter
            initPay(initiatePaymentDataModel)
        }
    }

    override fun cancelPayment(): Single<Boolean> {
        // orderId is set only after a successful init-pay response. Before that there is nothing
        // to query, and false is returned. The cancelled flag is then left unset, so it cannot
        // mark the next payment's result.
        if (upiTransactionData.orderId != null) {
            // Setting the flag first makes the result carry ERR_CHECKOUT_TIMEOUT, whatever the
            // process-payment response says.
            upiTransactionData.isCancelled = true
            cancelCheckout("CANCELLED")
            return Single.just(true)
        }
        return Single.just(false)
    }

    override fun handleUpiResponse(upiResponse: JSONObject?) {
    }

    override fun fetchSupportedUpiApps(): Single<Boolean> {
        // If the activity is gone, the previous list is kept and true is still returned.
        activityWeakReference.get()?.let {
            supportedApps.clear()
            supportedApps.addAll(PaymentUtils.getAvailableUpiApps(it))
        }
        return Single.just(true)
    }

    override fun getSupportedUpiApps(): Single<List<UpiAppEntity>> {
        // Empty until fetchSupportedUpiApps has found apps.
        return Single.just(upiAppEntityMapper.toUpiAppEntities(supportedApps))
    }

    /**
     * Copies the order fields only while the emitter is still live. The amount is stored as text
     * and later parsed back with toInt, so 100 becomes "100" and then 100.
     */
    inner class InitPayResultObserver : Observer<JuspayInitPayResponse> {
        override fun onComplete() {}
        override fun onError(e: Throwable) {
            upiTransactionData.errorMessage = SafeStringBuilder.newBuilder("InitPay API failure - ").append(e.message).toString()
            sendEventForOrderCreationFail()
            emitPaymentResult(false)
        }

        override fun onSubscribe(d: Disposable) {
            paymentCompositeDisposable.add(d)
        }

        override fun onNext(juspayInitPayResponse: JuspayInitPayResponse) {
            if (resultDataModelSingleEmitter != null && !resultDataModelSingleEmitter!!.isDisposed) {
                upiTransactionData.orderId = juspayInitPayResponse.orderId
                upiTransactionData.orderAmount = juspayInitPayResponse.amount.toString()
                upiTransactionData.transactionId = juspayInitPayResponse.transactionId
                upiTransactionData.currency = juspayInitPayResponse.currency
                upiTransactionData.typeId = juspayInitPayResponse.typeId
                try {
                    // Also catches org.json exceptions that escape startJuspayUpiJourney's own
                    // catch.
                    startJuspayUpiJourney(juspayInitPayResponse)
                } catch (e: Exception) {
                    e.printStackTrace()
                    upiTransactionData.errorMessage = "Failed post initpay Response "
                    emitPaymentResult(false)
                }
            } else {
                upiTransactionData.errorMessage = "Failed post initpay Response "
                emitPaymentResult(false)
            }
        }
    }

    /**
     * Either callback ends in emitPaymentResult, which disposes this subscription.
     */
    inner class ProcessPaymentResultObserver : Observer<JsonElement> {
        override fun onComplete() {}
        override fun onError(e: Throwable) {
            upiTransactionData.errorMessage = SafeStringBuilder.newBuilder("Process Payment API failure - ").append(e.message).toString()
            emitPaymentResult(false)
        }

        override fun onSubscribe(d: Disposable) {
            paymentCompositeDisposable.add(d)
        }

        override fun onNext(jsonElement: JsonElement) {
            val gson = Gson()
            // A null response gives success false and is not treated as pending.
            val response: ProcessPaymentResponse? = gson.fromJson(jsonElement, object : TypeToken<ProcessPaymentResponse>() {}.type)

            isPendingState = response?.errorCode == "PAYMENT_PENDING"
            if (isPendingState) {
                try {
                    // Replaces errorMessage in the raw response with a JSON null before it is
                    // serialized into upiTransactionData.response. A response that is not an
                    // object is left as it is.
                    jsonElement.asJsonObject.add("errorMessage", null)
                } catch (e: Exception) { e.printStackTrace() }
            }

            upiTransactionData.response = gson.toJson(jsonElement)
            val success = response?.isSuccess ?: false
            emitPaymentResult(success)
        }
    }

    /**
     * Requires a live emitter and activity. A late bus event after the result has gone out takes
     * the else branch, where emitPaymentResult finds no emitter and only resets.
     */
    fun onJuspayCheckoutResponse(bundle: Bundle?) {
        if (resultDataModelSingleEmitter != null && activityWeakReference.get() != null) {
            // The source joins gatewayName and sourceSuffix with nothing between them, so "G" and
            // "S" give "GS".
            val processPaymentRequest = JuspayProcessPaymentRequest.Builder()
                .orderId(upiTransactionData.orderId)
                .typeId(upiTransactionData.typeId)
                .transactionId(upiTransactionData.transactionId)
                .userId(paymentConfig.userId)
                .amount(upiTransactionData.orderAmount.toInt())
                .source(upiTransactionData.paymentData.gatewayName + paymentConfig.sourceSuffix)
                .currency(upiTransactionData.currency)
                .build()
            processPayment(processPaymentRequest)
        } else {
            upiTransactionData.errorMessage = "Exception post checkout"
            emitPaymentResult(false)
        }
    }
}
