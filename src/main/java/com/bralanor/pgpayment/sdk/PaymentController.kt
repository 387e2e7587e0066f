package com.bralanor.pgpayment.sdk

import com.bralanor.pgpayment.model.InitiatePaymentDataModel
import com.bralanor.pgpayment.model.UpiAppEntity
import com.google.gson.JsonObject

import io.reactivex.Single

import org.json.JSONException
import org.json.JSONObject

/**
 * Main interface for payment system integration.
 * Provides unified access to PhonePe and Juspay payment gateways.
 */
interface PaymentController {

    /**
     * Initializes the payment SDK.
     *
     * @return stream emitting the initialization result
     */
    fun initSdk(): Single<Boolean>

    /**
     * Initializes the wallet SDK with an optional token.
     *
     * @param token Optional wallet token, may be null
     * @return stream emitting the initialization result
     */
    fun initWalletSdk(token: String?) : Single<Boolean>

    /**
     * Initiates the payment flow.
     *
     * @param payload InitiatePaymentDataModel containing the payment details
     * @return stream emitting the payment response data
     */
    @Throws(JSONException::class)
    fun initiatePayment(payload: InitiatePaymentDataModel): Single<JsonObject>

    /**
     * Initiates cancellation of the current payment process.
     *
     * @return stream emitting the cancellation result
     */
    @Throws(JSONException::class)
    fun cancelPayment(): Single<Boolean>

    /**
     * Returns the list of supported UPI apps.
     *
     * @return stream emitting the list of supported UPI apps
     */
    fun getSupportedUpiApps(): Single<List<UpiAppEntity>>

    /**
     * Fetches whether UPI is supported.
     *
     * @return stream emitting whether supported UPI apps are available
     */
    @Throws(JSONException::class)
    fun fetchSupportedUpiApps(): Single<Boolean>

    /**
     * Handles the response from a UPI app after a payment transaction.
     *
     * @param data JSONObject containing the response data from the UPI app
     */
    fun handleUpiResponse(data: JSONObject?)

}
