/*
 * Runs one UPI payment at a time through the Razorpay SDK and reports a single JSON result to the
 * caller. initiatePayment stores the Single's emitter and calls initPay, which posts the payment
 * data to the init-pay API; InitPayResultObserver turns the reply into checkout options and starts
 * either a hidden WebView checkout or RPPaymentActivity. Every checkout outcome, cancellation
 * included, is turned into an RPPaymentActivityResult bundle, passed to onRPCheckoutResponse and
 * forwarded to the process-payment API. emitPaymentResult is the single exit point: it emits once,
 * then resets the shared per-payment state through disposePaymentDisposable.
 */
package com.bralanor.pgpayment.sdk.razorpay

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.core.os.bundleOf
import com.bralanor.pgpayment.R
import com.bralanor.pgpayment.mapper.common.UpiAppMapper
import com.bralanor.pgpayment.model.InitiatePaymentDataModel
import com.bralanor.pgpayment.model.PaymentData
import com.bralanor.pgpayment.model.PaymentResultDataModel
import com.bralanor.pgpayment.model.ProcessPaymentResponse
import com.bralanor.pgpayment.model.SdkUpiApp
import com.bralanor.pgpayment.model.UpiAppEntity
import com.bralanor.pgpayment.model.UpiTransactionData
import com.bralanor.pgpayment.model.razorpay.RPInitpayResponse
import com.bralanor.pgpayment.model.razorpay.RPPaymentActivityResult
import com.bralanor.pgpayment.model.razorpay.RPProcessPaymentRequest
import com.bralanor.pgpayment.network.ApiConfig
import com.bralanor.pgpayment.network.NetworkPaymentService
import com.bralanor.pgpayment.network.PaymentApi
import com.bralanor.pgpayment.sdk.PaymentConfig
import com.bralanor.pgpayment.sdk.PaymentController
import com.bralanor.pgpayment.util.PaymentUtils
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import com.razorpay.PaymentResultWithDataListener
import com.razorpay.Razorpay
import io.reactivex.Observer
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.lang.ref.WeakReference
import org.json.JSONObject

/**
 * Holds the activity weakly, so every step that needs it checks get() and fails the payment if the
 * activity is gone.
 */
internal class UpiRazorpayController(
    private val activityWeakReference: WeakReference<Activity?>,
    private val paymentConfig: PaymentConfig
) : PaymentController {

    private val TAG = "UpiRazorpayController"
    private var paymentNetworkInterface: PaymentApi? = null
    /**
     * Filled by fetchSupportedUpiApps and read by getSupportedUpiApps, so fetch must run first or
     * the list is empty.
     */
    private val supportedApps: MutableList<SdkUpiApp> = mutableListOf()
    /**
     * Per-payment state that the observers and callbacks share; it is replaced with a fresh
     * instance after every emitted result.
     */
    private var upiTransactionData: UpiTransactionData = UpiTransactionData()
    private val upiAppEntityMapper: UpiAppMapper = UpiAppMapper()
    private var razorpay: Razorpay? = null
    /**
     * Reassigned in initPay because a disposed CompositeDisposable immediately disposes anything
     * added to it later.
     */
    private var paymentCompositeDisposable: CompositeDisposable = CompositeDisposable()
    private val gatewayName: String = "RazorPay"
    /**
     * Set by initiatePayment and cleared after emitting; while it is null, results are built but
     * never delivered.
     */
    var resultDataModelSingleEmitter: SingleEmitter<JsonObject>? = null
    /**
     * Header values taken from the payment data in initPay and reused for both API calls; they are
     * not reset between payments.
     */
    private var initiationPt: String? = null
    private var journeyID: String? = null
    var webView: WebView? = null
    private var isPendingState: Boolean = false

    init {
        // Construction fails with a RuntimeException when the activity has already been collected.
        activityWeakReference.get()?.let { activity ->
            paymentNetworkInterface = NetworkPaymentService(
                activity,
                ApiConfig(paymentConfig.headerMap, paymentConfig.baseUrl)
            )
        } ?: throw RuntimeException("Activity context is required for Payment controller")
    }

    override fun initSdk(): Single<Boolean> {
        return Single.just(true)
    }

    override fun initWalletSdk(merchantId: String?): Single<Boolean> {
        return Single.just(true)
    }

    override fun fetchSupportedUpiApps(): Single<Boolean> {
        // If the activity is gone, the previous list is kept unchanged and the call still reports
        // true.
        val activity = activityWeakReference.get()
        activity?.also {
            supportedApps.clear()
            supportedApps.addAll(PaymentUtils.getAvailableUpiApps(it))
        }
        return Single.just(true)
    }

    override fun getSupportedUpiApps(): Single<List<UpiAppEntity>> {
        return Single.just(upiAppEntityMapper.toUpiAppEntities(supportedApps))
    }

    override fun initiatePayment(initiatePaymentDataModel: InitiatePaymentDataModel): Single<JsonObject> {
        return Single.create { emitter ->
            resultDataModelSingleEmitter = emitter
            initPay(initiatePaymentDataModel)
        }
    }

    override fun cancelPayment(): Single<Boolean> {
        // A cancel only has an effect once the init-pay response has stored an order id; before
        // that it reports false.
        return if (upiTransactionData.orderId != null) {
            cancelCheckout("CANCELLED")
            Single.just(true)
        } else {
            Single.just(false)
        }
    }

    override fun handleUpiResponse(upiResponse: JSONObject?) {
        // Copies only the result string into a bundle, so the key is always present and
        // onRPCheckoutResponse goes on to parse it.
        onRPCheckoutResponse(
            bundleOf(
                Pair(
                    "KEY_RP_PAYMENT_RESULT",
                    upiResponse?.optString("KEY_RP_PAYMENT_RESULT")
                )
            )

        )
    }

    private fun cancelCheckout(reason: String?) {
        // The cancelled flag makes emitPaymentResult report ERR_CHECKOUT_TIMEOUT, while the
        // failure result with the reason as description is still sent to the process-payment API.
        upiTransactionData.setCancelled(true)
        val bundle: Bundle = Bundle()
        val result: RPPaymentActivityResult =
            RPPaymentActivityResult(false, null, null, null, reason, null, null)
        bundle.putString("KEY_RP_PAYMENT_RESULT", Gson().toJson(result))
        this.onRPCheckoutResponse(bundle)
    }

    fun onRPCheckoutResponse(bundle: Bundle) {
        // Needs a live emitter, a live activity and the result key; if any of them is missing, the
        // payment fails with a generic message and no backend call is made.
        if (resultDataModelSingleEmitter != null && activityWeakReference.get() != null && bundle.containsKey(
                "KEY_RP_PAYMENT_RESULT"
            )
        ) {
            val result: RPPaymentActivityResult =
                Gson().fromJson(bundle.getString("KEY_RP_PAYMENT_RESULT"), RPPaymentActivityResult::class.java)
            val processPaymentRequest: RPProcessPaymentRequest = RPProcessPaymentRequest()
            processPaymentRequest.razorpay_order_id = result.getOrderId()
            processPaymentRequest.metadata = result.getMetadata()
            processPaymentRequest.razorpay_signature = result.getSignature()
            processPaymentRequest.razorpay_payment_id = result.getPaymentId()
            processPaymentRequest.error = RPProcessPaymentRequest.ErrorBean(
                result.getErrorCode(),
                result.getDescription()
            )
            processPaymentRequest.type_id = "6"
            // The source is set only when payment data was parsed in initPay; otherwise the
            // request keeps its default.
            upiTransactionData.run {
                paymentData?.run {
                    processPaymentRequest.source = gatewayName + paymentConfig.sourceSuffix
                }
            }
            processPaymentRequest.userId = paymentConfig.userId
            // Cancellation and some error results carry no order id, so the id stored from the
            // init-pay response fills the gap.
            if (TextUtils.isEmpty(processPaymentRequest.razorpay_order_id)) {
                processPaymentRequest.razorpay_order_id = upiTransactionData.orderId
            }
            // uniqueId holds the init-pay response's id, the same value sent to checkout as
            // order_id.
            processPaymentRequest.unique_id = upiTransactionData.uniqueId
            this.processPayment(processPaymentRequest)
        } else {
            upiTransactionData.errorMessage = "Exception post checkout"
            emitPaymentResult(false)
        }
    }

    private fun initPay(initiatePaymentData: InitiatePaymentDataModel?) {
        paymentCompositeDisposable = CompositeDisposable()

        if (initiatePaymentData != null) {
            val paymentData = initiatePaymentData.paymentData

            // Header parsing errors are only logged, so a payment without these headers proceeds
            // with the previous or null values.
            try {
                val data = JSONObject(paymentData)
                val headers = data.getJSONObject("initPaymentHttpRequestData").getJSONObject("headers")
                initiationPt = headers.getString("X-FT-Initiation-Point")
                journeyID = headers.getString("X-FT-Initiation-UUID")
            } catch (e: Exception) {
                e.printStackTrace()
            }

            upiTransactionData.paymentType = initiatePaymentData.paymentType

            // Each branch below only records an error message; the check at the end emits the
            // failure, so one exit handles all of them.
            if (TextUtils.isEmpty(paymentData)) {
                upiTransactionData.errorMessage = "Payment Data String was empty"
            } else {
                try {
                    upiTransactionData.paymentData =
                        Gson().fromJson(paymentData, PaymentData::class.java)
                    if (upiTransactionData.paymentData != null) {
                        // The API call is asynchronous; its result or error arrives in
                        // InitPayResultObserver, not in this method.
                        paymentNetworkInterface?.initRazorpayPayment(
                            initiationPt,
                            journeyID,
                            paymentData,
                            upiTransactionData.paymentData.userAgent
                        )?.subscribe(
                            InitPayResultObserver()
                        )
                    } else {
                        upiTransactionData.errorMessage = "Empty Payment data"
                    }

                } catch (e: JsonParseException) {
                    upiTransactionData.errorMessage = "Could not parse Payment Data"
                }
            }

        } else {
            upiTransactionData.errorMessage = "Initiate Payment Data null"
        }

        // This check catches only failures found synchronously above; network failures are
        // reported by the observer.
        if (!TextUtils.isEmpty(upiTransactionData.errorMessage))
            emitPaymentResult(false)
    }

    private fun processPayment(request: RPProcessPaymentRequest?) {
        // Reads paymentData without a null check, so this is only reached after initPay has stored
        // parsed payment data.
        paymentNetworkInterface?.processRazorpayPayment(
            initiationPt,
            journeyID,
            upiTransactionData.paymentData.addCashSource,
            request
        )?.subscribe(ProcessPaymentResultObserver())
    }

    /**
     * Receives the init-pay response; the server's id becomes the checkout order_id while its
     * orderId is stored for the result and sent as a note.
     */
    inner class InitPayResultObserver : Observer<RPInitpayResponse> {

        override fun onSubscribe(d: Disposable) {
            paymentCompositeDisposable.add(d)
        }

        /**
         * Builds the Razorpay checkout options; payment types other than 0 and 1 get neither a
         * flow nor a vpa or app package.
         */
        fun getData(value: RPInitpayResponse): JSONObject {
            val checkoutData = JSONObject()
            val notes = JSONObject()
            try {
                checkoutData.put("amount", value.amount)
                checkoutData.put("order_id", value.id)
                checkoutData.put("currency", value.currency)
                checkoutData.put("method", "upi")
                checkoutData.put("email", "test@merchant.example")

                // Payment type 0 is the collect flow, 1 the intent flow
                if (upiTransactionData.paymentType == 0) {
                    checkoutData.put("_[flow]", "collect")
                    checkoutData.put("vpa", upiTransactionData.paymentData.vpaId)
                }
                else if (upiTransactionData.paymentType == 1) {
                    checkoutData.put("_[flow]", "intent")
                    checkoutData.put("upi_app_package_name", upiTransactionData.paymentData.upiApp)
                }
                notes.put("orderId", value.orderId)


                checkoutData.put("notes", notes)

            } catch (e: Exception) {
                // A JSON error here emits a failed result, which also resets the shared state for
                // the steps that follow.
                upiTransactionData.errorMessage = "Json Exception on performing checkout - " + e.message
                e.printStackTrace()
                emitPaymentResult(false)
            }
            return checkoutData
        }


        override fun onNext(value: RPInitpayResponse) {

            val activity = activityWeakReference.get()
            if (activity != null) {
                // These must be stored before checkout starts, since cancelPayment and
                // onRPCheckoutResponse rely on them.
                upiTransactionData.orderId = value.orderId
                upiTransactionData.uniqueId = value.id

                try {
                    val merchantKey: String? = value.merchantKey
                    val billData = getData(value)
                    val handler = Handler(activity.mainLooper)

                    // Razorpay and WebView objects must be created on the main thread, so this
                    // work is posted through the activity's main looper.
                    val myRunnable = Runnable {
                        try {
                            razorpay = Razorpay(activityWeakReference.get(), merchantKey)
                            webView = WebView(activity)
                            val myWebViewClient = RazorpayWebViewClient(this@UpiRazorpayController, razorpay)
                            webView?.setWebViewClient(myWebViewClient)
                            val content = activity.findViewById<View>(android.R.id.content) as ViewGroup
                            // Assumes the content view's first child is a ViewGroup; a cast
                            // failure is caught below and fails the payment.
                            val parent = content.getChildAt(0) as ViewGroup

                            // Index 0 puts the WebView behind the existing children, and it is
                            // also made invisible, so the checkout runs unseen.
                            parent.addView(webView, 0)
                            razorpay?.setWebView(webView)
                            razorpay?.setWebviewClient(myWebViewClient)
                            webView?.visibility = View.INVISIBLE
                            razorpay?.submit(billData,
                                object : PaymentResultWithDataListener {
                                    override fun onPaymentError(
                                        code: Int,
                                        description: String,
                                        paymentData: com.razorpay.PaymentData
                                    ) {
                                        val bundle = Bundle()
                                        // The error code field joins the numeric code and
                                        // description, for example code 2 with "Payment failed"
                                        // gives "2Payment failed".
                                        val result = RPPaymentActivityResult(false, paymentData.orderId,
                                            null, paymentData.signature, description,
                                            code.toString() + description, null)
                                        bundle.putString("KEY_RP_PAYMENT_RESULT", Gson().toJson(result))
                                        // Both callbacks go through the same bundle path as
                                        // cancellation, so every outcome is sent to the
                                        // process-payment API.
                                        onRPCheckoutResponse(bundle)
                                    }

                                    override fun onPaymentSuccess(
                                        razorpayPaymentId: String,
                                        paymentData: com.razorpay.PaymentData
                                    ) {
                                        val bundle = Bundle()
                                        val result = RPPaymentActivityResult(true, paymentData.orderId,
                                            razorpayPaymentId, paymentData.signature, null, null, null)
                                        bundle.putString("KEY_RP_PAYMENT_RESULT", Gson().toJson(result))
                                        onRPCheckoutResponse(bundle)
                                    }
                                })
                        } catch (e: Exception) {
                            e.printStackTrace()
                            upiTransactionData.errorMessage =
                                "Exception on performing RP checkout - " + e.message
                            emitPaymentResult(false)
                        }
                    }

                    // Collect flow runs in a hidden web view, other flows go through RPPaymentActivity
                    if (upiTransactionData.paymentType == 0) {
                        // Only the collect flow uses the hidden WebView; the intent flow and any
                        // other type launch RPPaymentActivity.
                        handler.post(myRunnable)
                    }
                    else {
                        val intent = Intent(activity, RPPaymentActivity::class.java)
                        val bundle = Bundle()
                        bundle.putString("KEY_MERCHANT_KEY", merchantKey)
                        bundle.putString("KEY_CHECKOUT_DATA", billData.toString())
                        intent.putExtras(bundle)
                        // This observer does not receive the activity's result; the payment stays
                        // open until a result reaches onRPCheckoutResponse or the payment is
                        // cancelled.
                        activity.startActivityForResult(intent, RPPaymentActivity.REQUEST_CODE)
                    }


                } catch (e: Exception) {
                    upiTransactionData.errorMessage = "Exception on performing checkout - " + e.message
                    emitPaymentResult(false)
                }

            } else {
                upiTransactionData.errorMessage = "Error post init pay response"
                emitPaymentResult(false)
            }
        }

        override fun onError(e: Throwable) {
            // The error message includes the throwable's message, and the payment fails with no
            // order id stored yet.
            upiTransactionData.errorMessage = "InitPay API failure - " + e.message
            emitPaymentResult(false)
        }

        override fun onComplete() {
        }
    }

    /**
     * Receives the final server verdict and turns it into the emitted result.
     */
    inner class ProcessPaymentResultObserver : Observer<JsonElement> {

        override fun onSubscribe(d: Disposable) {
            paymentCompositeDisposable.add(d)
        }

        override fun onNext(value: JsonElement) {
            // Parsed only to read errorCode and isSuccess; the raw element is what gets stored as
            // the response.
            val response = Gson()
                .fromJson<ProcessPaymentResponse?>(
                    value,
                    object : TypeToken<ProcessPaymentResponse?>() {
                    }.type
                )
            // A pending response sets isPendingState, which turns the emitted message into
            // ERR_CHECKOUT_TIMEOUT. disposePaymentDisposable clears it once the result has been
            // emitted.
            isPendingState = response?.errorCode == "PAYMENT_PENDING"
            if (isPendingState) {
                try {
                    // Replaces the server's errorMessage with a JSON null in the stored response;
                    // if the element is not an object, the error is only logged.
                    value.asJsonObject.add("errorMessage", null)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            upiTransactionData.response = Gson().toJson(value)
            // A response that cannot be parsed counts as failure, since null never equals true.
            emitPaymentResult(response?.isSuccess == true)
        }

        override fun onError(e: Throwable) {
            upiTransactionData.errorMessage = "Process Payment API failure - " + e.message
            emitPaymentResult(false)
        }

        override fun onComplete() {
        }

    }

    /**
     * Shared cleanup after every result: it drops the emitter so later callbacks deliver nothing
     * and starts a fresh transaction for the next payment.
     */
    private fun disposePaymentDisposable() {
        try {
            paymentCompositeDisposable.dispose()
            resultDataModelSingleEmitter = null
            upiTransactionData = UpiTransactionData()
            isPendingState = false
            if (webView != null) {
                activityWeakReference.get()?.also {
                    // View removal must run on the main thread; the webView field itself keeps its
                    // reference.
                    Handler(it.mainLooper).post {
                        try {
                            PaymentUtils.removeWebViewFromParent(webView)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun emitPaymentResult(isSuccess: Boolean) {
        // Cancellation and a pending server state both override any earlier error message with the
        // same timeout code.
        if (upiTransactionData.isCancelled || isPendingState)
            upiTransactionData.errorMessage = "ERR_CHECKOUT_TIMEOUT"
        try {

            // A missing order id becomes an empty string, for example a failure before the
            // init-pay response arrives.
            val resultDataModel = PaymentResultDataModel(
                upiTransactionData.orderId ?: "",
                upiTransactionData.errorMessage,
                upiTransactionData.response,
                isSuccess
            )
            val resultObject = PaymentUtils.covertPaymentResultToJsonObj(resultDataModel)
            resultDataModelSingleEmitter?.also {
                // A disposed emitter means the caller unsubscribed, so nothing is emitted, though
                // cleanup still runs.
                if (!it.isDisposed) {
                    resultObject?.also { data ->
                        resultDataModelSingleEmitter?.onSuccess(data)
                    } ?: kotlin.run {
                        // If conversion gives null, an empty JsonObject is emitted so the caller's
                        // Single still completes.
                        resultDataModelSingleEmitter?.onSuccess(JsonObject())
                    }

                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Runs after every emit attempt, including failed ones, so the next payment starts from
        // clean state.
        disposePaymentDisposable()
    }
}
