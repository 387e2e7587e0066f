/*
 * Runs one UPI payment through a PhonePe intent SDK. initiatePayment stores the Single's emitter
 * and calls initPay, which rewrites the payment JSON, reads the initiation headers and calls the
 * init-pay API. InitPayResultObserver records the order details and launches the SDK transaction.
 * When handleUpiResponse or cancelPayment is called later, the stored transaction data becomes a
 * process-payment request, and ProcessPaymentResultObserver turns the server reply into the
 * result. Results go out through emitPaymentResult, which emits a JsonObject and then resets the
 * shared emitter, transaction data and pending flag, so only one payment can be in flight per
 * instance.
 */
package com.bralanor.pgpayment.sdk.phonepe

import android.app.Activity
import android.util.Log
import com.bralanor.pgpayment.mapper.common.UpiAppMapper
import com.bralanor.pgpayment.model.InitiatePaymentDataModel
import com.bralanor.pgpayment.model.PaymentData
import com.bralanor.pgpayment.model.PaymentResultDataModel
import com.bralanor.pgpayment.model.ProcessPaymentResponse
import com.bralanor.pgpayment.model.SdkUpiApp
import com.bralanor.pgpayment.model.UpiAppEntity
import com.bralanor.pgpayment.model.UpiTransactionData
import com.bralanor.pgpayment.model.phonepe.PhonePeInitPayResponse
import com.bralanor.pgpayment.model.phonepe.PhonePeProcessPaymentRequest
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
import com.valdano.intent.sdk.api.PhonePe
import com.valdano.intent.sdk.api.PhonePeInitException
import com.valdano.intent.sdk.api.UPIApplicationInfo
import com.valdano.intent.sdk.api.init
import com.valdano.intent.sdk.api.startTransaction
import com.valdano.intent.sdk.api.models.PhonePeEnvironment
import com.valdano.intent.sdk.api.models.transaction.TransactionRequest
import com.valdano.intent.sdk.api.models.transaction.paymentMode.UpiIntentPaymentMode
import io.reactivex.Observer
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.lang.ref.WeakReference
import java.util.Locale
import org.json.JSONObject

/**
 * Construction needs a live Activity and a PhonePe config; otherwise the init block throws a
 * RuntimeException before the instance can be used.
 */
class UpiPhonePeController(val activityWeakReference: WeakReference<Activity>, private val paymentConfig: PaymentConfig) : PaymentController {

    /**
     * Read from the init-pay request headers in initPay and sent with both network calls. The
     * reset does not clear them, so they keep the last values that were read.
     */
    private var initiationPt: String? = null
    private var isPendingState: Boolean = false
    private var journeyID: String? = null
    /**
     * Set by initiatePayment and cleared by the reset. A null value stops
     * onPhonePeCheckoutResponse from calling the server, and emitPaymentResult then has nothing to
     * emit to.
     */
    private var resultDataModelSingleEmitter: SingleEmitter<JsonObject>? = null
    /**
     * Filled by fetchSupportedUpiApps. getSupportedUpiApps maps whatever this holds, so it returns
     * an empty list if no fetch has run.
     */
    private var supportedApps = ArrayList<SdkUpiApp>()
    private val upiAppEntityMapper = UpiAppMapper()
    /**
     * A var because a disposed CompositeDisposable also disposes anything added to it later.
     * initPay swaps in a fresh one for each payment.
     */
    private var paymentCompositeDisposable = CompositeDisposable()
    private var upiTransactionData = UpiTransactionData()
    private var paymentNetworkInterface: PaymentNetworkInterface? = null

    /**
     * The config is checked first, so a missing PhonePe config throws even when the Activity is
     * alive.
     */
    init {
        val phonePeConfig = extractPhonePeConfig(paymentConfig)
        activityWeakReference.get()?.let { activity ->
            init(
                activity,
                phonePeConfig.merchantId,
                getPhonePeEnv(phonePeConfig),
                phonePeConfig.enableLogging,
                null
            )

            // The network client takes the host's header map and base URL from the same
            // PaymentConfig.
            paymentNetworkInterface = PaymentApiImpl(activity, ApiConfig(paymentConfig.headerMap, paymentConfig.baseUrl))
        } ?: throw RuntimeException("Activity context is required for Payment controller")
    }

    companion object {
        val TAG = "UpiPhonePeController"
    }

    /**
     * Cancelling does not abort anything locally. It runs the same server check as a normal
     * return, and the isCancelled flag makes the result carry the timeout error.
     */
    private fun cancelCheckout() = onPhonePeCheckoutResponse()

    private fun disposePaymentDisposable() {
        try {
            paymentCompositeDisposable.dispose()
            // Dropping the emitter means any later callback for this payment finds null and emits
            // nothing.
            resultDataModelSingleEmitter = null
            // Resets state so the next payment does not inherit the order id, error, cancel
            // flag or pending flag.
            upiTransactionData = UpiTransactionData()
            isPendingState = false
        } catch (e: Exception) {
        }
    }

    /**
     * Builds and emits the result, then resets state. For example, a cancelled checkout has its
     * errorMessage overwritten with ERR_CHECKOUT_TIMEOUT, while isSuccess is passed through
     * unchanged.
     */
    private fun emitPaymentResult(isSuccess: Boolean) {
        if (upiTransactionData.isCancelled || isPendingState) {
            upiTransactionData.errorMessage = "ERR_CHECKOUT_TIMEOUT"
        }
        // Null fields become empty strings, so the result model never carries null for these three
        // values.
        if (upiTransactionData.orderId.isNullOrEmpty()) upiTransactionData.orderId = ""
        if (upiTransactionData.errorMessage.isNullOrEmpty()) upiTransactionData.errorMessage = ""
        if (upiTransactionData.response.isNullOrEmpty()) upiTransactionData.response = ""
        val paymentResultDataModel = PaymentResultDataModel(
            orderId = upiTransactionData.orderId,
            errorMessage = upiTransactionData.errorMessage,
            response = upiTransactionData.response,
            isSuccess = isSuccess
        )
        val paymentResultJson = PaymentUtils.covertPaymentResultToJsonObj(paymentResultDataModel)
        // Emits only while the emitter exists and is not disposed. Because the reset runs right
        // after, only the first result of a payment reaches the subscriber.
        resultDataModelSingleEmitter?.let { emitter ->
            if (!emitter.isDisposed) {
                if (paymentResultJson != null) emitter.onSuccess(paymentResultJson)
                else emitter.onSuccess(JsonObject())
            }
        }
        disposePaymentDisposable()
    }

    /**
     * The !! turns a null config into an exception, which is rethrown with a readable message.
     */
    private fun extractPhonePeConfig(paymentConfig: PaymentConfig) = try {
        paymentConfig.phonePeConfig!!
    } catch (e: Exception) {
        throw RuntimeException("Phone pe configuration is missing!")
    }

    /**
     * The match ignores case, so "Sandbox" selects SANDBOX; any other value, such as "prod", falls
     * back to RELEASE.
     */
    private fun getPhonePeEnv(phonePeConfig: PhonePeConfig) = when (phonePeConfig.environment.lowercase(Locale.ROOT)) {
        "sandbox" -> PhonePeEnvironment.SANDBOX
        "release" -> PhonePeEnvironment.RELEASE
        else -> PhonePeEnvironment.RELEASE
    }

    private fun initPay(initiatePaymentDataModel: InitiatePaymentDataModel) {
        // Any previous composite was disposed by the reset, so a new one is needed before the
        // init-pay subscription adds to it.
        paymentCompositeDisposable = CompositeDisposable()
        var paymentDataString: String? = null
        try {
            val jsonObj = JSONObject(initiatePaymentDataModel.paymentData)
            // The flag is added before serialization, so both the parsed PaymentData and the API
            // body carry it.
            jsonObj.put("isNewPhonePe", true)
            paymentDataString = jsonObj.toString()

            // If the headers are missing, getJSONObject or getString throws after
            // paymentDataString is already set. The payment then goes ahead with the initiation
            // fields left as they were.
            val headers = jsonObj.getJSONObject("initPaymentHttpRequestData").getJSONObject("headers")

            initiationPt = headers.getString("X-FT-Initiation-Point")
            journeyID = headers.getString("X-FT-Initiation-UUID")

        } catch (exp: Exception) {
            exp.printStackTrace()
        }
        upiTransactionData.paymentType = initiatePaymentDataModel.paymentType

        // paymentDataString stays null only when the input could not be parsed as a JSON object.
        if (!paymentDataString.isNullOrEmpty()) {
            try {
                upiTransactionData.paymentData = Gson().fromJson(paymentDataString, PaymentData::class.java)
                // The user agent comes from the freshly parsed PaymentData, so a parse failure
                // skips the API call and lands in the catch blocks below.
                paymentNetworkInterface?.initPayPhonePe(initiationPt, journeyID, paymentDataString, upiTransactionData.paymentData.userAgent)
                    ?.subscribe(InitPayResultObserver())
            } catch (e: JsonParseException) {
                upiTransactionData.errorMessage = "Could not parse Payment Data"
            } catch (e: Exception) {
                upiTransactionData.errorMessage = e.message.toString()
            }
        } else {
            upiTransactionData.errorMessage = "Payment Data String was empty"
        }

        // When the network call is still running, errorMessage is empty here and the result waits
        // for the observer. A synchronous observer error has already emitted and reset state, so
        // the error is not emitted twice.
        if (!upiTransactionData.errorMessage.isNullOrEmpty()) {
            emitPaymentResult(false)
        }
    }

    /**
     * Called after the UPI app returns or on cancel. It proceeds only while a subscriber and the
     * Activity are both still present.
     */
    private fun onPhonePeCheckoutResponse() {
        if (resultDataModelSingleEmitter != null && activityWeakReference.get() != null) {

            val request = PhonePeProcessPaymentRequest.Builder()
                .orderId(upiTransactionData.orderId)
                .typeId(upiTransactionData.typeId)
                .transactionId(upiTransactionData.transactionId)
                .userId(paymentConfig.userId)
                .amount(upiTransactionData.orderAmount.toInt())
                .source(upiTransactionData.paymentData.gatewayName + paymentConfig.sourceSuffix)
                .currency(upiTransactionData.currency)
                .build()
            processPayment(request)
        } else {
            upiTransactionData.errorMessage = "Exception post checkout"
            emitPaymentResult(false)
        }
    }

    private fun processPayment(request: PhonePeProcessPaymentRequest) {
        try {
            paymentNetworkInterface?.processPaymentPhonePe(
                initiationPt,
                journeyID,
                upiTransactionData.paymentData?.addCashSource,
                request
            )?.subscribe(ProcessPaymentResultObserver())
        } catch (e: Exception) {
            e.printStackTrace()
            upiTransactionData.errorMessage = "Process Payment API failure - " + e.message
            emitPaymentResult(false)
        }
    }

    /**
     * A true result means the server check was started, not that the server confirmed a
     * cancellation.
     */
    override fun cancelPayment(): Single<Boolean> {
        // orderId is only set after the init-pay response. Before that, cancelling returns false
        // without a server check, and the flag is left unset for the next payment's result.
        return if (!upiTransactionData.orderId.isNullOrEmpty()) {
            upiTransactionData.isCancelled = true
            cancelCheckout()
            Single.just(true)
        } else {
            Single.just(false)
        }
    }

    override fun fetchSupportedUpiApps(): Single<Boolean> {
        try {
            // If this throws PhonePeInitException, the previous list is kept because clear has not
            // run yet. The method returns true either way.
            val installedUpiApps = PhonePe.getUpiApps()
            supportedApps.clear()
            for (upiApplicationInfo: UPIApplicationInfo in installedUpiApps) {
                supportedApps.add(SdkUpiApp(upiApplicationInfo.applicationName, upiApplicationInfo.packageName))
            }
        } catch (e: PhonePeInitException) {
            e.printStackTrace()
        }
        return Single.just(true)
    }

    override fun getSupportedUpiApps(): Single<List<UpiAppEntity>> {
        return Single.just(upiAppEntityMapper.toUpiAppEntities(supportedApps))
    }

    /**
     * The app's response is only logged; the process-payment call decides the outcome.
     */
    override fun handleUpiResponse(response: JSONObject?) {
        Log.e(TAG, "UPI_RESPONSE $response")
        onPhonePeCheckoutResponse()
    }

    /**
     * SDK setup happens in the constructor, so there is nothing to do here.
     */
    override fun initSdk(): Single<Boolean> {
        return Single.just(true)
    }

    override fun initWalletSdk(walletName: String?): Single<Boolean> {
        return Single.just(true)
    }

    /**
     * The block runs for each subscription, and each one overwrites the stored emitter with its
     * own.
     */
    override fun initiatePayment(initiatePaymentDataModel: InitiatePaymentDataModel): Single<JsonObject> {
        return Single.create { resultEmitter ->
            resultDataModelSingleEmitter = resultEmitter
            initPay(initiatePaymentDataModel)
        }
    }

    inner class InitPayResultObserver : Observer<PhonePeInitPayResponse> {

        override fun onComplete() {
        }

        override fun onError(e: Throwable) {
            upiTransactionData.errorMessage = "InitPay API failure - " + e.message
            emitPaymentResult(false)
        }

        /**
         * Adding the subscription lets the reset cancel an init-pay call that is still in flight.
         */
        override fun onSubscribe(d: Disposable) {
            paymentCompositeDisposable.add(d)
        }

        /**
         * The order fields are stored before validation, so cancelPayment can see the order id
         * even if the SDK launch fails.
         */
        override fun onNext(phonePeInitPayResponse: PhonePeInitPayResponse) {
            val emitter = resultDataModelSingleEmitter
            if (emitter != null && !emitter.isDisposed) {
                with(upiTransactionData) {
                    orderId = phonePeInitPayResponse.orderId ?: ""
                    orderAmount = phonePeInitPayResponse.amount.toString()
                    transactionId = phonePeInitPayResponse.transactionId
                    currency = phonePeInitPayResponse.currency ?: ""
                    typeId = phonePeInitPayResponse.typeId ?: ""
                }
                try {
                    // A null orderId, orderToken or packageName makes !! throw. The catch below
                    // then emits a failure that carries the exception message.
                    val transactionRequest = TransactionRequest(
                        orderId = phonePeInitPayResponse.orderId!!,
                        token = phonePeInitPayResponse.orderToken!!,
                        paymentMode = UpiIntentPaymentMode(
                            phonePeInitPayResponse.packageName!!
                        )
                    )
                    // Request code 101 identifies the SDK transaction. The flow continues only
                    // when handleUpiResponse or cancelPayment is called.
                    startTransaction(activityWeakReference.get()!!, transactionRequest, 101)
                } catch (e: Exception) {
                    e.printStackTrace()
                    upiTransactionData.errorMessage = "Error upon invoking SDK - ${e.message}"
                    emitPaymentResult(false)
                }
            } else {
                upiTransactionData.errorMessage = "Failed post initpay Response "
                emitPaymentResult(false)
            }
        }
    }

    inner class ProcessPaymentResultObserver : Observer<JsonElement> {

        override fun onComplete() {
        }

        override fun onError(e: Throwable) {
            upiTransactionData.errorMessage = "Process Payment API failure - " + e.message
            emitPaymentResult(false)
        }

        override fun onSubscribe(d: Disposable) {
            paymentCompositeDisposable.add(d)
        }

        /**
         * Any reply, success or not, ends the payment through emitPaymentResult.
         */
        override fun onNext(value: JsonElement) {
            try {
                val processPaymentResponse: ProcessPaymentResponse = Gson().fromJson(
                    value,
                    object :

                        TypeToken<ProcessPaymentResponse?>() {}.type
                )
                // A pending state forces the timeout error in emitPaymentResult. It stays set
                // until the result is emitted and the payment state is reset.
                isPendingState = processPaymentResponse.errorCode == "PAYMENT_PENDING"

                if (isPendingState) {
                    try {
                        // The value becomes JSON null, and Gson's default serializer leaves null
                        // members out, so the stored response for a pending payment has no
                        // errorMessage. A reply that is not a JSON object makes asJsonObject
                        // throw, which is logged and ignored.
                        value.asJsonObject.add("errorMessage", null)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                // The whole server reply, including the pending edit above, is passed to the
                // subscriber as the response string.
                upiTransactionData.response = Gson().toJson(value)
                if (processPaymentResponse.isSuccess) {
                    emitPaymentResult(true)
                } else {
                    emitPaymentResult(false)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                upiTransactionData.errorMessage = "Error parsing Process Response - " + e.message
                emitPaymentResult(false)
            }
        }
    }
}
