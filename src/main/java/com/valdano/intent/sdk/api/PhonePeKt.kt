/*
 * Provides the merchant-facing entry points that prepare the SDK and launch the payment screen.
 * init builds an ObjectFactory and stores it in UpiAppHelper, assigns a fresh flow id, and
 * configures SdkConfig. It then flushes events in the background, and also syncs them when a
 * merchant key is given. Each startTransaction overload reads that stored ObjectFactory, so init
 * must run first. Each overload stores the token, syncs events, logs the transaction start, and
 * then builds an intent for B2bPgActivity whose extras carry the factory and a
 * B2bPgV2RequestInternal. The caller gets the result through onActivityResult with its own request
 * code.
 */
@file:JvmName("PhonePeKt")

package com.valdano.intent.sdk.api

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import lorrelio.FlushEventsWork
import lorrelio.ObjectFactory
import lorrelio.SyncEventsWork
import lorrelio.UpiAppHelper
import com.valdano.intent.sdk.api.models.PhonePeEnvironment
import com.valdano.intent.sdk.api.models.transaction.TransactionRequest
import com.valdano.intent.sdk.api.models.transaction.paymentMode.PayPagePaymentMode
import com.valdano.intent.sdk.api.models.transaction.paymentMode.UpiIntentPaymentMode
import com.valdano.intent.sdk.ui.b2bPg.B2bPgActivity
import hnxwl.B2bPgV2RequestInternal
import jmbjl.SdkConfig
import jmjou.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject
import qwsnv.TransactionTracker
import rmqfk.DebugLogger
import rmqfk.ReleaseLogger
import uauho.PaymentFlowType
import java.util.UUID


    @JvmField
    val logTag: String = "PhonePeKt"

    /**
     * Initializes the SDK with the required parameters.
     *
     * @param context is the context.
     * @param merchantId is the merchant id.
     * @param phonePeEnvironment is the environment to use.
     * @param productionMode is passed to the logger used in release builds.
     * @param merchantKey is the merchant key. Events are synced during init only when it is not null or empty.
     * @return True on successful initialization and False on failed initialization
     */
    @JvmOverloads
    @MerchantAPI
    fun init(
        context: Context,
        merchantId: String,
        phonePeEnvironment: PhonePeEnvironment = PhonePeEnvironment.RELEASE,
        productionMode: Boolean = false,
        merchantKey: String? = null,
    ): Boolean {
        return try {
            // The two literals are equal, so the comparison is always false and
            // ReleaseLogger(productionMode) is always installed.
            Logger.logger = if ("release" != "release") DebugLogger else ReleaseLogger(productionMode)
            Logger.d(
                "a",
                "initializing SDK with mid = $merchantId, env = $phonePeEnvironment"
            )
            // The new factory replaces any factory from an earlier init, and the cache is cleared,
            // so each init starts a new flow with values from no earlier call.
            val objectFactory = ObjectFactory(context)
            UpiAppHelper.objectFactory = objectFactory
            ObjectFactory.cache.map.clear()
            // The flow id is "FLOW" followed by a random UUID, so repeated inits produce different
            // ids.
            UpiAppHelper.setFlowId(objectFactory, "FLOW${UUID.randomUUID()}")
            SdkConfig.configure(merchantId, phonePeEnvironment, merchantKey)

            // This is read after setFlowId so that it reports the id just assigned; the log prints
            // an empty string if the value is null.
            val flowId = ObjectFactory.getValue("flowId") as String?
            Logger.d("a", "SDK initialized, flow id = ${flowId ?: ""}")
            // finishInit is called only after configure has received the merchant id, environment
            // and key.
            SdkConfig.finishInit()

            // Runs in a new scope on the IO dispatcher that no lifecycle owns, so init returns
            // without waiting and is not cancelled with the caller.
            CoroutineScope(Dispatchers.IO).launch {
                FlushEventsWork().run()
            }
            // Both a null key and an empty string skip the sync.
            if (merchantKey.isNullOrEmpty()) {
                Logger.d("a", "not syncing events in init")
            } else {
                CoroutineScope(Dispatchers.IO).launch {
                    SyncEventsWork().run()
                }
            }
            true
        } catch (e: PhonePeInitException) {
            Logger.e("a", "unable to init sdk : ${e.message}")
            false
        }
    }

    /**
     * Opens the PhonePe Payment Page with the given token and order id.
     *
     * @param activity is the calling activity, used for startActivityForResult.
     * @param token is the token for payment.
     * @param orderId is used to track the transaction.
     * @param requestCode onActivityResult invoked for the same request code.
     */
    @MerchantAPI
    @Throws(PhonePeInitException::class)
    fun startCheckoutPage(
        activity: Activity,
        token: String,
        orderId: String,
        requestCode: Int
    ) = startTransaction(activity, TransactionRequest(orderId, token, PayPagePaymentMode), requestCode)

    /**
     * API to start Transaction for all payment options
     *
     * @param activity Activity object from which you are calling this API
     * @param transactionRequest TransactionRequest object containing transaction details
     * @param requestCode RequestCode for startActivityForResult
     */
    @MerchantAPI
    @Throws(PhonePeInitException::class)
    fun startTransaction(
        activity: Activity,
        transactionRequest: TransactionRequest,
        requestCode: Int
    ) {
        Logger.d(logTag, "starting transaction with request = $transactionRequest")
        // This is the factory stored by init; it is later sent to the payment activity as the
        // "data_factory" parcelable.
        val objectFactory = UpiAppHelper.objectFactory
        val token = transactionRequest.token
        UpiAppHelper.objectFactory
        // Puts the request token into the shared ObjectFactory store under the "KEY_PRIMER_TOKEN"
        // name before the screen opens.
        ObjectFactory.putValue(token, "KEY_PRIMER_TOKEN")
        // Every transaction start triggers an event sync, whether or not init received a merchant
        // key.
        CoroutineScope(Dispatchers.IO).launch {
            SyncEventsWork().run()
        }
        val b2bPgV2Impl = "B2bPgV2Impl"
        // The target app is passed only for UpiIntentPaymentMode; for every other mode the safe
        // cast yields null.
        TransactionTracker.logTransactionStart(
            b2bPgV2Impl,
            objectFactory,
            transactionRequest.orderId,
            (transactionRequest.paymentMode as? UpiIntentPaymentMode)?.targetApp,
            transactionRequest.paymentMode.type.name,
            transactionRequest.toString(),
            PaymentFlowType.PG_PAY_V2
        )
        Logger.d("B2bPgV2Impl", "preparing intent")
        val requestToken = transactionRequest.token
        // The payment mode is sent as the JSON string from its own representation, alongside its
        // type name.
        val paymentModeJson = transactionRequest.paymentMode.getJsonRepresentation().toString()
        val paymentModeType = transactionRequest.paymentMode.type.name
        val headers = transactionRequest.headers
        val requestInternal = B2bPgV2RequestInternal(requestToken, paymentModeJson, paymentModeType, headers)
        val openIntentWithApp = (transactionRequest.paymentMode as? UpiIntentPaymentMode)?.targetApp
        val bundle = Bundle()
        bundle.putParcelable("data_factory", objectFactory)
        bundle.putParcelable("request", requestInternal)
        bundle.putString("openIntentWithApp", openIntentWithApp)
        bundle.putString("KEY_B2B_PG_FLOW", "V2")
        val intent = Intent(activity, B2bPgActivity::class.java)
        intent.putExtras(bundle)
        // If B2bPgActivity is already on top, it receives the intent instead of a new instance
        // being created; if it is lower in the task, the activities above it are closed.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        Logger.d(logTag, "starting activity with $requestCode request code")
        // The result arrives in the calling activity's onActivityResult with this requestCode.
        activity.startActivityForResult(intent, requestCode)
    }

    /**
     * API to start Transaction for all payment options
     *
     * @param activity Activity object from which you are calling this API
     * @param transactionRequest TransactionRequest object containing transaction details
     * @param requestCode RequestCode for startActivityForResult
     */
    @MerchantAPI
    @Throws(PhonePeInitException::class)
    fun startTransaction(
        activity: Activity,
        transactionRequest: com.valdano.intent.sdk.api.models.transaction.primitive.TransactionRequest,
        requestCode: Int
    ) {
        // Stays empty if the type cannot be read from the request JSON.
        var paymentModeType = ""
        Logger.d(
            logTag,
            "starting transaction with order id = ${transactionRequest.orderId} and targetAppPackageName = ${transactionRequest.targetAppPackageName}"
        )
        val objectFactory = UpiAppHelper.objectFactory
        val token = transactionRequest.token
        UpiAppHelper.objectFactory
        ObjectFactory.putValue(token, "KEY_PRIMER_TOKEN")
        CoroutineScope(Dispatchers.IO).launch {
            SyncEventsWork().run()
        }
        val b2bPgV2SimpleImpl = "B2bPgV2SimpleImpl"
        val trackedPaymentModeType: String = try {
            // optJSONObject returns null when "paymentMode" is missing or not an object, and
            // optString on that null throws. That exception, like a malformed JSON error, is
            // caught and gives "". For example, {"paymentMode":{"type":"X"}} gives "X".
            JSONObject(transactionRequest.requestJSON).optJSONObject("paymentMode").optString("type", "")
        } catch (e: Exception) {
            Logger.e("B2bPgV2SimpleImpl", "error while extracting payment mode type from json req : ${e.message}")
            ""
        }
        Logger.d("B2bPgV2SimpleImpl", "extracted paymentModeType = $trackedPaymentModeType")
        TransactionTracker.logTransactionStart(
            b2bPgV2SimpleImpl,
            objectFactory,
            transactionRequest.orderId,
            transactionRequest.targetAppPackageName,
            trackedPaymentModeType,
            transactionRequest.toString(),
            PaymentFlowType.PG_PAY_V2_SIMPLE
        )
        Logger.d("B2bPgV2SimpleImpl", "preparing intent")
        val requestToken = transactionRequest.token
        val paymentMode: String = try {
            // org.json's optString turns a non-null value into a string, so a nested object comes
            // back as its JSON text, and a missing key gives "".
            JSONObject(transactionRequest.requestJSON).optString("paymentMode", "")
        } catch (e: Exception) {
            Logger.e("B2bPgV2SimpleImpl", "error while extracting payment mode from json req : ${e.message}")
            ""
        }
        try {
            // This uses the same expression as the tracked type above, so for a given request JSON
            // it yields the same value, or leaves "" on failure.
            paymentModeType =
                JSONObject(transactionRequest.requestJSON).optJSONObject("paymentMode").optString("type", "")
        } catch (e: Exception) {
            Logger.e("B2bPgV2SimpleImpl", "error while extracting payment mode type from json req : ${e.message}")
        }
        Logger.d("B2bPgV2SimpleImpl", "extracted paymentModeType = $paymentModeType")
        val headers = transactionRequest.headers
        val requestInternal = B2bPgV2RequestInternal(requestToken, paymentMode, paymentModeType, headers)
        val targetAppPackageName = transactionRequest.targetAppPackageName
        val bundle = Bundle()
        bundle.putParcelable("data_factory", objectFactory)
        bundle.putParcelable("request", requestInternal)
        // Here the target app comes directly from the request's package name, not from a payment
        // mode cast.
        bundle.putString("openIntentWithApp", targetAppPackageName)
        bundle.putString("KEY_B2B_PG_FLOW", "V2")
        val appContext = ObjectFactory.appContext
        val intent = Intent(activity, B2bPgActivity::class.java)
        intent.putExtras(bundle)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        Logger.d(logTag, "starting activity with $requestCode request code")
        activity.startActivityForResult(intent, requestCode)
    }
