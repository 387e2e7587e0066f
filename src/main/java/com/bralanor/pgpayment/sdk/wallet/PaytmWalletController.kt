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
import com.paytm.pgsdk.c
import com.paytm.pgsdk.i
import com.paytm.pgsdk.j
import com.paytm.pgsdk.o
import io.reactivex.Single
import io.reactivex.SingleEmitter
import java.lang.ref.WeakReference
import org.json.JSONObject

class PaytmWalletController(
        val activityWeakReference: WeakReference<Activity>,
        private val paymentConfig: PaymentConfig
) : PaymentController {
    private var paytmOrder: c? = null
    private lateinit var paytmTransactionManager: o
    private var paymentData: PaytmPaymentData? = null
    private var walletPaymentResultSingleEmitter: SingleEmitter<JsonObject>? = null

    /**
     * Routes every SDK callback, success or error, through onResponseReceived, so each outcome
     * ends in handleUpiResponse and completes the pending Single.
     */
    private var paymentTransactionCallback: i = PaytmTransactionHandler { bundle -> onResponseReceived(bundle) }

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

    /**
     * The emitter is stored before initPay runs so that even the synchronous error path in initPay
     * can complete it. A new call replaces it, so only the latest payment can be completed.
     */
    override fun initiatePayment(initiatePaymentDataModel: InitiatePaymentDataModel): Single<JsonObject> {
        return Single.create { resultEmitter ->
            walletPaymentResultSingleEmitter = resultEmitter
            initPay(initiatePaymentDataModel.paymentData)
        }
    }

    /**
     * Order fields from paymentData go in first. Response keys are then renamed through
     * typeToKeyMap or kept as they are. addProperty replaces existing entries, so the response's
     * ORDERID and MID override the request values. Every value is stored as its toString form.
     */
    override fun handleUpiResponse(upiResponse: JSONObject?) {
        val data = JsonObject()
        data.s(paymentData?.amount, "amount")
        data.addProperty("mid", paymentData?.mid)
        data.s(paymentData?.userId, "userId")
        data.addProperty("orderId", paymentData?.orderId)
        data.s(paymentData?.channelId, "channelId")
        data.addProperty("type_id", paymentData?.type_id)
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
        // Emits only while subscribed. A Single takes one result, so later responses are dropped.
        walletPaymentResultSingleEmitter?.let {
            if (!it.isDisposed) {
                it.onSuccess(data)
            }
        }
    }

    private fun createTransactionManager(order: c): o {
        return o(order, paymentTransactionCallback)
    }

    private fun onResponseReceived(bundle: Bundle) {
        val jsonObject = PaymentUtils.convertBundleToJson(bundle)
        handleUpiResponse(jsonObject)
    }

    /**
     * Any exception, including a rejected order from generatePaytmOrder, becomes a bundle with
     * errorType "paytmStartPayment" sent through the normal response path, so the Single still
     * completes.
     */
    private fun initPay(paytmPaymentDataString: String?) {
        try {
            paymentData = getPaymentDataFromJsonString(paytmPaymentDataString)
            paytmOrder = generatePaytmOrder(paymentData)
            // Cannot be null: generatePaytmOrder either returns an order or throws.
            paytmTransactionManager = createTransactionManager(paytmOrder!!)
            val activity = activityWeakReference.get()
            com.paytm.pgsdk.a.b().e("SDK_initialized", "",
                    com.paytm.pgsdk.a.b().a(paytmTransactionManager.b), "")
            val paytmPackageVersion = o.a(activity)
            if (j.d(activity)) {
                if (o.c(paytmPackageVersion, "0.0.0") >= 0) {
                    val paytmAppInvokeIntent = Intent()
                    val bundle = Bundle()
                    // Stays 0.0 if TXN_AMOUNT does not parse; the error is logged and the invoke
                    // goes ahead. For example, "150.50" gives 150.5.
                    var paytmSdkRequestHandle = 0.0
                    val orderMap = paytmTransactionManager.b.a
                    val transactionAmount = orderMap["TXN_AMOUNT"]
                    try {
                        val transactionAmountDouble = java.lang.Double.parseDouble(transactionAmount)
                        paytmSdkRequestHandle = transactionAmountDouble
                    } catch (e: NumberFormatException) {
                        com.paytm.pgsdk.a.b().c("AppInvoke", e.message)
                    }

                    bundle.putBoolean("nativeSdkEnabled", true)
                    bundle.putString("orderid", orderMap["ORDER_ID"])
                    bundle.putString("txnToken", orderMap["TXN_TOKEN"])
                    bundle.putString("mid", orderMap["MID"])
                    bundle.putDouble("nativeSdkForMerchantAmount", paytmSdkRequestHandle)

                    val paytmPackageVersion = o.a(activity)
                    com.paytm.pgsdk.a.b().e("app-invoke-bridge",
                            "AppInvoke", com.paytm.pgsdk.a.b().a(paytmTransactionManager.b),
                            paytmPackageVersion)
                    try {
                        // The two branches open different activities of the same package. Only the
                        // second puts price, order id, token and mid directly on the intent; the
                        // first carries them only inside the "bill" bundle.
                        if (o.c(paytmPackageVersion, "8.6.0") < 0) {
                            paytmAppInvokeIntent.setComponent(ComponentName("net.one97.paytm",
                                    "net.one97.paytm.AJRJarvisSplash"))
                        } else {
                            paytmAppInvokeIntent.setComponent(ComponentName("net.one97.paytm",
                                    "net.one97.paytm.AJRRechargePaymentActivity"))
                            paytmAppInvokeIntent.putExtra("enable_paytm_invoke", true)
                            paytmAppInvokeIntent.putExtra("paytm_invoke", true)
                            paytmAppInvokeIntent.putExtra("price", transactionAmount)
                            paytmAppInvokeIntent.putExtra("nativeSdkEnabled", true)
                            paytmAppInvokeIntent.putExtra("orderid", orderMap["ORDER_ID"])
                            paytmAppInvokeIntent.putExtra("txnToken", orderMap["TXN_TOKEN"])
                            paytmAppInvokeIntent.putExtra("mid", orderMap["MID"])
                            paytmAppInvokeIntent.addFlags(134217728)
                        }

                        paytmAppInvokeIntent.putExtra("isFromAIO", true)
                        paytmAppInvokeIntent.putExtra("paymentmode", 2)
                        paytmAppInvokeIntent.putExtra("bill", bundle)
                        paytmAppInvokeIntent.putExtra("isFromAIO", true)
                        var mutableExtraParams: HashMap<String, String>? = HashMap()
                        if (mutableExtraParams!!.isEmpty()) {
                            mutableExtraParams = null
                        }
                        if (mutableExtraParams != null) {
                            paytmAppInvokeIntent.putExtra("extraParams", mutableExtraParams)
                        }
                        com.paytm.pgsdk.a.b().e("Paytm_App_invoke", "AppInvoke",
                                "status=" + "success", paytmPackageVersion)
                        // The outcome comes back to the host activity's onActivityResult under
                        // PAYTM_REQUEST_CODE.
                        activity!!.startActivityForResult(paytmAppInvokeIntent,
                                PAYTM_REQUEST_CODE)
                    } catch (e: Exception) {
                        com.paytm.pgsdk.a.b().e("Paytm_App_invoke", "AppInvoke", "status=" + "fail",
                                paytmPackageVersion)
                        paytmTransactionManager.b(activity)
                    }
                } else {
                    com.paytm.pgsdk.a.b().d("Paytm_App_invoke", "AppInvoke", "status", "fail")
                    com.paytm.pgsdk.a.b().e("webview-bridge", "Redirection",
                            com.paytm.pgsdk.a.b().a(paytmTransactionManager.b), "")
                    paytmTransactionManager.b(activity)
                }
            } else {
                com.paytm.pgsdk.a.b().d("Paytm_App_invoke", "AppInvoke", "status", "fail")
                com.paytm.pgsdk.a.b().e("webview-bridge", "Redirection",
                        com.paytm.pgsdk.a.b().a(paytmTransactionManager.b), "")
                paytmTransactionManager.b(activity)
            }
        } catch (exception: Exception) {
            val bundle = Bundle()
            bundle.putString("errorType", "paytmStartPayment")
            bundle.putString("errorMsg", exception.message)
            onResponseReceived(bundle)
        }
    }

    /**
     * Checks orderId, mid, txnToken and callbackUrl in that order and throws on the first one that
     * is empty. A null paymentData therefore fails as "Invalid orderId".
     */
    private fun generatePaytmOrder(paymentData: PaytmPaymentData?): c {
        val orderId = paymentData?.orderId
        val mid = paymentData?.mid
        val txnToken = paymentData?.txnToken
        val amount = paymentData?.amount
        val callback = paymentData?.callbackUrl
        // The amount is rounded to two decimals before validation, for example 99.999 becomes
        // "100.00". A null amount formats as "null".
        Log.d(TAG, "-------- Amount: " + String.format("%.2f", amount) + " --------")
        val txnAmount = String.format("%.2f", amount)
        val paytmOrder = c()
        if (TextUtils.isEmpty(orderId)) {
            throw IllegalArgumentException("Invalid orderId")
        } else if (TextUtils.isEmpty(mid)) {
            throw IllegalArgumentException("Invalid mid")
        } else if (TextUtils.isEmpty(txnToken)) {
            throw IllegalArgumentException("Invalid txnToken")
        } else if (TextUtils.isEmpty(callback)) {
            throw IllegalArgumentException("Invalid callbackurl")
        } else {
            val paytmParams = HashMap<String, String?>()
            paytmOrder.a = paytmParams
            paytmParams.put("ORDER_ID", orderId)
            paytmParams.put("TXN_AMOUNT", txnAmount)
            paytmParams.put("MID", mid)
            paytmParams.put("TXN_TOKEN", txnToken)
            paytmParams.put("CALLBACK_URL", callback)
            return paytmOrder
        }
    }

    /**
     * Malformed JSON gives null instead of throwing. The missing data is then reported by
     * generatePaytmOrder.
     */
    private fun getPaymentDataFromJsonString(paymentDataJsonString: String?): PaytmPaymentData? {
        return try {
            Gson().fromJson(paymentDataJsonString, object : TypeToken<PaytmPaymentData>() {}.type)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }

    }

    /**
     * Cancelling is not supported and always reports false.
     */
    override fun cancelPayment(): Single<Boolean> {
        return Single.just(false)
    }

    companion object {
        const val TAG = "PaytmWalletController"
        const val PAYTM_REQUEST_CODE = 102
    }
}
