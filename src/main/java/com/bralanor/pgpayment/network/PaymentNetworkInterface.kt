/*
 * Declares the payment-gateway calls that PaymentApiImpl carries out, each returning an RxJava
 * Observable. The init methods take a ready body string and a user agent and return a
 * gateway-specific reply type. The process methods take a typed request object and a widget source
 * and all return a raw JsonObject. Every call also takes an initiation point and UUID, which
 * PaymentApiImpl sends as headers, and every parameter is nullable.
 */
package com.bralanor.pgpayment.network

import com.bralanor.pgpayment.model.cashfree.CFInitpayResponse
import com.bralanor.pgpayment.model.cashfree.CFProcessPaymentRequest
import com.bralanor.pgpayment.model.juspay.JuspayInitPayResponse
import com.bralanor.pgpayment.model.juspay.JuspayProcessPaymentRequest
import com.bralanor.pgpayment.model.juspay.JuspaySdkProcessPaymentRequest
import com.bralanor.pgpayment.model.phonepe.PhonePeInitPayResponse
import com.bralanor.pgpayment.model.phonepe.PhonePeProcessPaymentRequest
import com.bralanor.pgpayment.model.razorpay.RPInitpayResponse
import com.bralanor.pgpayment.model.razorpay.RPProcessPaymentRequest
import com.google.gson.JsonObject

import io.reactivex.Observable

interface PaymentNetworkInterface {

    /**
     * Only the init methods carry userAgent, and PaymentApiImpl stores it for later calls, so an
     * init call must come before any process call that needs a specific agent.
     */
    fun initPayCF(initiationPoint: String?, initiationUuid: String?, body: String?, userAgent: String?): Observable<CFInitpayResponse>

    fun initPayPhonePe(initiationPoint: String?, initiationUuid: String?, body: String?, userAgent: String?): Observable<PhonePeInitPayResponse>

    fun initPayJuspayUPI(initiationPoint: String?, initiationUuid: String?, body: String?, userAgent: String?): Observable<JuspayInitPayResponse>

    fun initPayRP(initiationPoint: String?, initiationUuid: String?, body: String?, userAgent: String?): Observable<RPInitpayResponse>

    /**
     * In PaymentApiImpl, widgetSource goes into the processPayment query string and the request
     * object is serialised to JSON as the body.
     */
    fun processPaymentCF(initiationPoint: String?, initiationUuid: String?, widgetSource : String?, request: CFProcessPaymentRequest?): Observable<JsonObject>

    fun processPaymentRP(initiationPoint: String?, initiationUuid: String?, widgetSource : String?, request: RPProcessPaymentRequest?): Observable<JsonObject>

    fun processPaymentPhonePe(initiationPoint: String?, initiationUuid: String?, widgetSource : String?, request: PhonePeProcessPaymentRequest?): Observable<JsonObject>

    fun processPaymentJuspayUPI(initiationPoint: String?, initiationUuid: String?, widgetSource : String?, request: JuspayProcessPaymentRequest?): Observable<JsonObject>

    fun processPaymentJuspaySdk(initiationPoint: String?, initiationUuid: String?, widgetSource : String?, request: JuspaySdkProcessPaymentRequest?): Observable<JsonObject>

}
