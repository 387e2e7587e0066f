/*
 * Runs a card, net-banking or link payment through the Juspay SDK and reports its outcome as one
 * JSON result. initiatePayment keeps the Single's emitter, initPay parses the request JSON into
 * StartJuspayPaymentRequest and fills transactionData, and createJuspayPayload builds the SDK
 * payload handed to JuspayContainerActivity as an intent extra. A listener on RxBusJuspay then
 * waits for PROCESS or USER_CANCELLED events, which trigger a processJuspaySdkPayment call whose
 * observer builds the final result. emitPaymentResult completes the emitter, disposes the
 * subscriptions in paymentCompositeDisposable and resets transactionData and the pending flag, so
 * state for only one payment is held at a time. The UPI and cancel methods fail with an error.
 */
package com.bralanor.pgpayment.sdk.juspay

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log

import com.bralanor.pgpayment.comm.internal.RxBusData
import com.bralanor.pgpayment.comm.internal.RxBusJuspay
import com.bralanor.pgpayment.manager.JuspayManager
import com.bralanor.pgpayment.model.InitiatePaymentDataModel
import com.bralanor.pgpayment.model.PaymentResultDataModel
import com.bralanor.pgpayment.model.ProcessPaymentResponse
import com.bralanor.pgpayment.model.UpiAppEntity
import com.bralanor.pgpayment.model.juspay.JuspaySdkProcessPaymentRequest
import com.bralanor.pgpayment.model.juspay.StartJuspayPaymentRequest
import com.bralanor.pgpayment.model.juspay.TransactionData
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
 * Only a weak reference to the activity is kept, so every use goes through get() and quietly skips
 * its work once the activity has been collected.
 */
class JuspayPaymentController(
    val activityWeakReference: WeakReference<Activity>,
    private val paymentConfig: PaymentConfig
) :
    PaymentController {

    /**
     * Taken from the init-payment request headers in initPay and sent, with initiationPt, on the
     * process-payment call.
     */
    private var journeyID: String? = null

    private var initiationPt: String? = null

    private var paymentNetworkInterface: PaymentApi? = null

    // Payment specific disposables
    private var paymentCompositeDisposable: CompositeDisposable = CompositeDisposable()

    // Response emitter
    private var resultDataModelSingleEmitter: SingleEmitter<JsonObject>? = null
    /**
     * Set by initPay; startJuspayTransaction returns early while it is null.
     */
    private var startJuspayPaymentRequest: StartJuspayPaymentRequest? = null
    /**
     * Built once in the constructor and filled with merchant settings in setJuspayConfigData; a
     * non-null value is what lets startJuspayTransaction subscribe to the result bus.
     */
    private var initiateJuspayPayload: JSONObject? = null
    private var transactionData = TransactionData()
    /**
     * True when the server reports PAYMENT_PENDING; emitPaymentResult then reports a timeout
     * message, and the flag is cleared on reset.
     */
    private var isPendingState = false

    /**
     * Event ids matched against RxBusData.eventId in the bus observer; any other id is ignored.
     */
    private val PROCESS = 2
    private val USER_CANCELLED = 4

    init {
        // Construction fails at once if the activity is already gone, because the network service
        // needs a context plus the header map and base URL from the config.
        paymentNetworkInterface = activityWeakReference.get()?.let {
            NetworkPaymentService(
                it,
                ApiConfig(paymentConfig.headerMap, paymentConfig.baseUrl)
            )
        } ?: throw RuntimeException("Activity context is required for Payment controller")
        initiateHyperSdk()
    }

    override fun initSdk(): Single<Boolean> {
        // JuspayManager is set up with the application context, not the activity; success is
        // reported even when the activity was collected and nothing ran.
        activityWeakReference.get()?.applicationContext?.let {
            JuspayManager.initJuspay(it, paymentConfig)
        }
        return Single.just(true)
    }

    /**
     * This controller does not serve UPI discovery, so subscribers get an error instead of a
     * value.
     */
    override fun fetchSupportedUpiApps(): Single<Boolean> {
        return Single.create {
            it.onError(RuntimeException("method called on wrong controller"))
        }
    }

    override fun getSupportedUpiApps(): Single<List<UpiAppEntity>> {
        return Single.create {
            it.onError(RuntimeException("method called on wrong controller"))
        }
    }

    override fun initWalletSdk(walletPartner: String?): Single<Boolean> {
        return Single.just(true)
    }

    override fun initiatePayment(initiatePaymentDataModel: InitiatePaymentDataModel): Single<JsonObject> {

        // Single.create runs this block for each subscriber, so a second subscription replaces the
        // stored emitter and starts another payment.
        return Single.create { resultDataModelSingleEmitter ->
            this.resultDataModelSingleEmitter = resultDataModelSingleEmitter
            initPay(initiatePaymentDataModel)
        }

    }

    override fun cancelPayment(): Single<Boolean> {
        return Single.create {
            it.onError(RuntimeException("method called on wrong controller"))
        }
    }

    override fun handleUpiResponse(pluginData: JSONObject?) {
    }


    private fun initPay(initiatePaymentDataModel: InitiatePaymentDataModel?) {
        // Drops the bus and network subscriptions of any earlier payment; a fresh
        // CompositeDisposable is needed because one that is disposed also disposes anything added
        // to it later.
        paymentCompositeDisposable.dispose()
        paymentCompositeDisposable = CompositeDisposable()
        // startRequest may be null here, which is why every later access to it uses safe calls.
        val startRequest = Gson().fromJson(
            initiatePaymentDataModel?.paymentData,
            StartJuspayPaymentRequest::class.java
        )
        startJuspayPaymentRequest = startRequest
        // Must run before the SDK is launched, because it writes merchant id, client id and
        // environment into the payload built in the constructor.
        setJuspayConfigData()
        val headerDataModel = startRequest?.paymentData?.initPaymentHttpRequestData?.headers
        initiationPt = headerDataModel?.initiationPoint
        journeyID = headerDataModel?.initiationUUID?.toString()
        initiatePaymentDataModel?.paymentType?.let {
            transactionData.paymentType = it
        }

        if (startRequest?.paymentData != null) {
            try {
                transactionData.paymentData = startRequest.paymentData
                transactionData.orderId = startRequest.orderId
                transactionData.orderAmount = startRequest.paymentData?.amount?.toLong() ?: 0L
                // A missing transaction id makes !! throw, and the catch turns that into the
                // "Could not parse Payment Data" error instead of a crash.
                transactionData.transactionId = startRequest.transactionId?.toLong()!!
                transactionData.currency = "INR"
                // Reads type_id from the return URL's query, so a return URL ending in ?type_id=5
                // gives "5" and one without that key gives null.
                transactionData.typeId = getParamFromURL(startRequest.returnUrl, "type_id")
            } catch (e: Exception) {
                transactionData.errorMessage = "Could not parse Payment Data"
            }
        } else {
            transactionData.errorMessage = "Payment Data String was empty"
        }

        // Any error message set above ends the payment at once with a failed result, without
        // launching the SDK.
        if (!(TextUtils.isEmpty(transactionData.errorMessage))) {
            emitPaymentResult(false)
        } else {
            startJuspaySdk(startRequest)
        }

    }

    fun startJuspaySdk(startJuspayPaymentRequest: StartJuspayPaymentRequest) {

        // Proceeds only when an emitter exists and is not yet disposed; a null emitter, or a
        // subscriber that has gone, takes the failure branch.
        if (!(resultDataModelSingleEmitter?.isDisposed != false)) {
            //Call juspay
            startJuspayTransaction(createJuspayPayload())
        } else {
            transactionData.errorMessage = "Failed post initpay Response "
            emitPaymentResult(false)
        }
    }

    private fun initiateHyperSdk() {
        this.activityWeakReference.get()?.let { activity ->
            val payload = JSONObject()
            try {
                // A fresh random requestId is generated for each controller instance.
                payload.put("requestId", UUID.randomUUID().toString())
                payload.put("service", "in.juspay.hyperapi")
                val innerPayload = JSONObject()
                innerPayload.put("action", "initiate")
                innerPayload.put("customerId", paymentConfig.userId)
                innerPayload.put("package_name", activity.packageName)
                payload.put("payload", innerPayload)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            initiateJuspayPayload = payload
        }
    }

    private fun startJuspayTransaction(
        payLoad: JSONObject
    ) {
        if (this.startJuspayPaymentRequest == null) {
            return
        } else {
            try {
                this.activityWeakReference.get()?.let { activity ->
                    val intent = Intent(activity, JuspayContainerActivity::class.java)
                    // The SDK payload travels to JuspayContainerActivity as a JSON string extra
                    // named "payload".
                    intent.putExtra("payload", payLoad.toString())
                    activity.startActivity(intent)
                }
                // The payload carries card data and the client auth token, so only its request id is logged
                Log.d("payReq", payLoad.optString("requestId"))
                // The result listener is attached only after the activity has been asked to start,
                // and only when the initiate payload exists.
                if (initiateJuspayPayload != null) {
                    setupRxListeners()
                }
            } catch (e: JsonSyntaxException) {
                e.printStackTrace()
            }
        }
    }

    private fun cancelCheckout(reason: String?) {
        val result = Bundle()
        result.putString("txMsg", reason)
        result.putString("txStatus", reason)
    }

    private fun getReturnUrlWithoutQuery(returnUrl: String?): String {
        if (returnUrl == null) {
            return ""
        }
        return try {
            // Keeps what comes before the first "?", so "/pay/end?id=7" becomes "/pay/end"; a URL
            // without a query is returned unchanged.
            returnUrl.split("?")[0]
        } catch (e: Exception) {
            ""
        }
    }

    private fun createJuspayPayload(): JSONObject {
        val payload = JSONObject()
        val innerPayLoad = JSONObject()
        val endUrls = JSONArray()
        // endUrls always holds exactly one entry, the end URL stripped of its query, or an empty
        // string when endUrl is null.
        endUrls.put(getReturnUrlWithoutQuery(this.startJuspayPaymentRequest?.endUrl))
        innerPayLoad.put("requestId", UUID.randomUUID().toString())
        innerPayLoad.put("service", "in.juspay.hyperapi")
        payload.put("endUrls", endUrls)
        payload.put("orderId", this.startJuspayPaymentRequest?.orderId)
        payload.put("showLoader", true)
        // The action chooses which fields are sent; for any other action the inner payload carries
        // only endUrls, orderId and showLoader, with no action key.
        when (this.startJuspayPaymentRequest?.action) {
            "cardTxn" -> {
                payload.put("action", this.startJuspayPaymentRequest?.action)
                payload.put("clientAuthToken", this.startJuspayPaymentRequest?.clientAuthToken)
                payload.put("cardNumber", this.startJuspayPaymentRequest?.cardNumber)
                // Expiry month and year are sent as strings, and saving the card to the locker is
                // always turned off.
                payload.put("cardExpMonth", this.startJuspayPaymentRequest?.cardExpMonth?.toString())
                payload.put("cardExpYear", this.startJuspayPaymentRequest?.cardExpYear?.toString())
                payload.put("cardSecurityCode", this.startJuspayPaymentRequest?.cardSecurityCode)
                payload.put("saveToLocker", false)
            }
            "startJuspaySafe" -> {
                payload.put("action", this.startJuspayPaymentRequest?.action)
                payload.put("amount", this.startJuspayPaymentRequest?.paymentData?.amount)
                payload.put("url", this.startJuspayPaymentRequest?.paymentLink)
            }

            "nbTxn" -> {
                payload.put("action", this.startJuspayPaymentRequest?.action)
                payload.put("clientAuthToken", this.startJuspayPaymentRequest?.clientAuthToken)
                payload.put("paymentMethod", this.startJuspayPaymentRequest?.paymentMethod)
            }
        }

        // The returned object wraps the action payload under "payload" next to its own requestId
        // and service.
        innerPayLoad.put("payload", payload)
        return innerPayLoad
    }

    private fun disposePaymentDisposable() {
        try {
            paymentCompositeDisposable.dispose()
            resultDataModelSingleEmitter = null
            // A new TransactionData replaces the old one so the next payment does not inherit its
            // order id, error message or cancelled flag.
            this.transactionData = TransactionData()
            isPendingState = false
            Log.d("Acr", "Juspay Disposed")
        } catch (e: Exception) {
        }
    }

    private fun emitPaymentResult(status: Boolean) {

        //For timeOutTransaction
        if (transactionData.isCancelled || isPendingState) {
            transactionData.errorMessage = "ERR_CHECKOUT_TIMEOUT"
        }
        val paymentResultDataModel = PaymentResultDataModel(
            transactionData.orderId,
            transactionData.errorMessage,
            transactionData.response,
            status
        )
        val finalResponse = PaymentUtils.covertPaymentResultToJsonObj(paymentResultDataModel)
        resultDataModelSingleEmitter?.let {
            if (!it.isDisposed) {
                // An empty JsonObject is emitted when the conversion gives null, so the subscriber
                // always gets a value while it is still subscribed.
                it.onSuccess(finalResponse ?: JsonObject())
            }
        }
        // Reset runs after every result, emitted or not, which also disposes the bus listener and
        // any network subscription of this payment.
        disposePaymentDisposable()

        Log.d("Acr", "Juspay full reset")
        RxBusJuspay.getInstance().fullReset()
    }

    private fun getParamFromURL(paymentUrl: String?, param: String): String? {
        val uri = Uri.parse(paymentUrl)
        return uri.getQueryParameter(param)
    }


    inner class ProcessPaymentResultObserver : Observer<JsonElement> {
        override fun onSubscribe(d: Disposable) {
            paymentCompositeDisposable.add(d)
        }

        override fun onNext(response: JsonElement) {
            val type = object : TypeToken<ProcessPaymentResponse?>() {}.type
            // A null isSuccess, or a body Gson maps to null, counts as failure.
            val processPaymentResponse = Gson().fromJson<ProcessPaymentResponse>(response, type)
            val status = processPaymentResponse?.isSuccess ?: false
            isPendingState = processPaymentResponse?.errorCode == "PAYMENT_PENDING"
            if (isPendingState) {
                try {
                    // For a pending payment the errorMessage member is replaced with JSON null
                    // before the response is stored.
                    response.asJsonObject.add("errorMessage", null)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // The raw server response is kept as a JSON string and becomes the response field of
            // the emitted result.
            transactionData.response = Gson().toJson(response)
            emitPaymentResult(status)
        }

        override fun onError(e: Throwable) {
            // The throwable's message is appended so the caller can tell network failures apart
            // from parse failures.
            transactionData.errorMessage = "Process Payment API failure - ${e.message}"
            emitPaymentResult(false)
        }

        override fun onComplete() {
        }
    }

    fun onJuspayResponse() {
        // With no emitter or no activity there is no one to report to, so the server is not called
        // and a failure is emitted straight away.
        if (resultDataModelSingleEmitter == null || activityWeakReference.get() == null) {
            transactionData.errorMessage = "Exception post checkout"
            emitPaymentResult(false)
            return
        }

        processPayment(
            JuspaySdkProcessPaymentRequest.Builder()
                .orderId(transactionData.orderId)
                .typeId(transactionData.typeId)
                .transactionId(transactionData.transactionId)
                .userId(paymentConfig.userId)
                .amount(transactionData.orderAmount.toInt())
                .source(transactionData.paymentData.gatewayName + paymentConfig.sourceSuffix)
                .currency(transactionData.currency)
                .build()
        )
    }

    private fun processPayment(processPaymentRequest: JuspaySdkProcessPaymentRequest) {
        // The call's subscription lands in paymentCompositeDisposable through the observer's
        // onSubscribe, so the next reset cancels it.
        paymentNetworkInterface
            ?.processJuspaySdkPayment(
                initiationPt,
                journeyID,
                transactionData.paymentData?.addCashSource,
                processPaymentRequest
            )?.subscribe(ProcessPaymentResultObserver())


    }

    private fun setupRxListeners() {
        RxBusJuspay.getInstance()
            .listenResult()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(getResultObserver())
    }

    //Used to handle onBackPress from JuspayScreen
    private fun getResultObserver(): Observer<RxBusData> {
        return object : Observer<RxBusData> {
            override fun onSubscribe(d: Disposable) {
                paymentCompositeDisposable.add(d)
            }

            override fun onNext(data: RxBusData) {
                Log.d("Acr", "Bus received Payment impl $data")
                when (data.eventId) {
                    PROCESS -> {
                        // UPI transaction events are ignored here and never start the
                        // process-payment call.
                        if (data.jsonObject.optString("action") == "upiTxn") {
                            return
                        }
                        val realtimeObject = data.jsonObject.optJSONObject("realtime")
                        realtimeObject?.let {
                            // A back press marks the payment cancelled, but the server is still
                            // asked for its status; the emitted message then becomes
                            // ERR_CHECKOUT_TIMEOUT.
                            if (it.optBoolean("backPressed")) {
                                transactionData.isCancelled = true
                            }
                        }
                    }

                    USER_CANCELLED -> {
                        // Cancelled by the user
                        transactionData.isCancelled = true
                    }
                    else -> {
                        return
                    }
                }


                // Both PROCESS and USER_CANCELLED events reach this call, so the final status
                // always comes from the server, not from the SDK event.
                onJuspayResponse()
            }

            override fun onError(e: Throwable) {
            }

            override fun onComplete() {
            }
        }
    }

    private fun setJuspayConfigData() {
        // The nested object is changed in place inside initiateJuspayPayload; a null config value
        // removes its key, since JSONObject.put with null removes the name.
        val payload = initiateJuspayPayload?.getJSONObject("payload")
        payload?.put("merchant_id", paymentConfig.juspayConfig?.merchantId)
        payload?.put("client_id", paymentConfig.juspayConfig?.clientId)
        payload?.put("environment", paymentConfig.juspayConfig?.environment)
    }

}
