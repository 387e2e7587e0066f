/*
 * Runs a Paytm payment behind the PaymentController interface. initiatePayment stores the Rx
 * emitter, parses the payment JSON with Gson, builds a PaytmOrder and starts a TransactionManager
 * on the host activity. Callback results and start-up exceptions both arrive as a Bundle, are
 * converted to JSON and go to handleUpiResponse. That method merges them with the stored payment
 * fields and completes the emitter. The emitter and paymentData are shared mutable fields that
 * each new payment overwrites. The remaining interface methods return fixed values.
 */
package com.bralanor.pgpayment.sdk.wallet

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import com.bralanor.pgpayment.model.InitiatePaymentDataModel
import com.bralanor.pgpayment.model.UpiAppEntity
import com.bralanor.pgpayment.model.paytm.PaytmPaymentData
import com.bralanor.pgpayment.sdk.PaymentConfig
import com.bralanor.pgpayment.sdk.PaymentController
import com.bralanor.pgpayment.util.PaymentUtils
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.paytm.pgsdk.PaytmOrder
import com.paytm.pgsdk.PaytmPaymentTransactionCallback
import com.paytm.pgsdk.TransactionManager
import io.reactivex.Single
import io.reactivex.SingleEmitter
import java.lang.ref.WeakReference
import java.util.Locale
import org.json.JSONObject

class PaytmWalletController(
        val activityWeakReference: WeakReference<Activity>,
        private val paymentConfig: PaymentConfig
) : PaymentController {
    private var paytmOrder: PaytmOrder? = null
    private lateinit var paytmTransactionManager: TransactionManager
    /**
     * Stays null if parsing fails. In that case the fields that handleUpiResponse copies from it
     * are added as JSON nulls.
     */
    private var paymentData: PaytmPaymentData? = null
    /**
     * Completed only by handleUpiResponse. While it is null, a result is built but nothing is
     * emitted.
     */
    private var walletPaymentResultSingleEmitter: SingleEmitter<JsonObject>? = null

    /**
     * Sends every SDK callback, success or error, into onResponseReceived.
     */
    private var paymentTransactionCallback: PaytmPaymentTransactionCallback = PaytmTransactionHandler { bundle -> onResponseReceived(bundle) }

    // Not supported here: Single.just rejects the null item and throws
    override fun getSupportedUpiApps(): Single<List<UpiAppEntity>> {
        return Single.just(null)
    }

    override fun fetchSupportedUpiApps(): Single<Boolean> {
        return Single.just(true)
    }

    override fun initSdk(): Single<Boolean> {
        return Single.just(true)
    }

    override fun initWalletSdk(upiPackageString: String?): Single<Boolean> {
        return Single.just(true)
    }

    override fun initiatePayment(initiatePaymentDataModel: InitiatePaymentDataModel): Single<JsonObject> {
        // Single.create runs this block on every subscription. Each subscribe therefore starts a
        // new transaction and replaces the stored emitter.
        return Single.create { resultEmitter ->
            walletPaymentResultSingleEmitter = resultEmitter
            initPay(initiatePaymentDataModel.paymentData)
        }
    }

    override fun handleUpiResponse(upiResponse: JSONObject?) {
        val data = JsonObject()
        data.addProperty("amount", paymentData?.amount)
        data.addProperty("mid", paymentData?.mid)
        data.addProperty("userId", paymentData?.userId)
        data.addProperty("orderId", paymentData?.orderId)
        data.addProperty("channelId", paymentData?.channelId)
        data.addProperty("type_id", paymentData?.type_id)
        // Paytm's upper-case response keys are renamed, and any other key is copied under its own
        // name. For example, {"STATUS":"TXN_SUCCESS","BANKNAME":"X"} yields status and BANKNAME. A
        // mapped ORDERID or MID replaces the orderId or mid taken from paymentData, because
        // addProperty overwrites existing members.
        val typeToKeyMap = mapOf(
                "STATUS" to "status",
                "TXNID" to "paytmTxnId",
                "RESPCODE" to "responseCode",
                "RESPMSG" to "message",
                "CHECKSUMHASH" to "checkSumHash",
                "ORDERID" to "orderId",
                "MID" to "mid"
        )
        upiResponse?.keys()?.forEach {
            val value = upiResponse[it]
            typeToKeyMap[it]?.let { key ->
                data.addProperty(key, value.toString())
            } ?: data.addProperty(it, value.toString())
        }
        walletPaymentResultSingleEmitter?.let {
            // Skips emission once the subscriber has disposed.
            if (!it.isDisposed) {
                it.onSuccess(data)
            }
        }
    }

    private fun createTransactionManager(order: PaytmOrder): TransactionManager {
        return TransactionManager(order, paymentTransactionCallback)
    }

    private fun onResponseReceived(bundle: Bundle) {
        val jsonObject = PaymentUtils.convertBundleToJson(bundle)
        handleUpiResponse(jsonObject)
    }

    private fun initPay(paytmPaymentDataString: String?) {
        try {
            // If Gson fails, paymentData is null and generatePaytmOrder throws "Invalid orderId".
            // That exception lands in the catch below.
            paymentData = getPaymentDataFromJsonString(paytmPaymentDataString)
            paytmOrder = generatePaytmOrder(paymentData)
            paytmTransactionManager = createTransactionManager(paytmOrder!!)
            // The outcome comes back to the host activity's onActivityResult under
            // PAYTM_REQUEST_CODE, or through the transaction callback.
            paytmTransactionManager.startTransaction(activityWeakReference.get(), PAYTM_REQUEST_CODE)
        } catch (exception: Exception) {
            // Start failures use the same path as SDK results. The subscriber therefore gets a
            // success emission carrying errorType "paytmStartPayment", not an Rx error.
            val bundle = Bundle()
            bundle.putString("errorType", "paytmStartPayment")
            bundle.putString("errorMsg", exception.message)
            onResponseReceived(bundle)
        }
    }

    private fun generatePaytmOrder(paymentData: PaytmPaymentData?): PaytmOrder {
        val orderId = paymentData?.orderId
        val mid = paymentData?.mid
        val txnToken = paymentData?.txnToken
        val amount = paymentData?.amount
        val callback = paymentData?.callbackUrl
        Log.d(TAG, "-------- Amount: " + String.format("%.2f", amount) + " --------")
        // Locale.US keeps a dot as the decimal separator on any device locale. For example, an
        // amount of 12.5 becomes "12.50".
        val txnAmount = String.format(Locale.US, "%.2f", amount)
        // The checks run in order, so the first missing field names the exception. The amount is
        // not validated here.
        if (TextUtils.isEmpty(orderId)) {
            throw IllegalArgumentException("Invalid orderId")
        } else if (TextUtils.isEmpty(mid)) {
            throw IllegalArgumentException("Invalid mid")
        } else if (TextUtils.isEmpty(txnToken)) {
            throw IllegalArgumentException("Invalid txnToken")
        } else if (TextUtils.isEmpty(callback)) {
            throw IllegalArgumentException("Invalid callbackurl")
        } else {
            return PaytmOrder(orderId, mid, txnToken, txnAmount, callback)
        }
    }

    private fun getPaymentDataFromJsonString(paymentDataJsonString: String?): PaytmPaymentData? {
        return try {
            // Returns null on malformed JSON. Gson also returns null for null input.
            Gson().fromJson(paymentDataJsonString, object : TypeToken<PaytmPaymentData>() {}.type)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }

    }

    override fun cancelPayment(): Single<Boolean> {
        // Reports false without acting on any running transaction.
        return Single.just(false)
    }

    companion object {
        const val TAG = "PaytmWalletController"
        const val PAYTM_REQUEST_CODE = 102
    }
}
