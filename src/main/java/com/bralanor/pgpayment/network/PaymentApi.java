/*
 * Declares the gateway calls as RxJava Observables in two groups: one init call for each gateway,
 * and process calls for each gateway, with Juspay having a second, SDK-specific process call. Init
 * calls take entity id, order id, client token and amount, and return a typed response for each
 * gateway. Process calls take entity id, order id, a payment id and a gateway-specific request
 * body, and return raw JSON.
 */
package com.bralanor.pgpayment.network;

import com.bralanor.pgpayment.model.cashfree.CFInitpayResponse;
import com.bralanor.pgpayment.model.cashfree.CFProcessPaymentRequest;
import com.bralanor.pgpayment.model.juspay.JuspayInitPayResponse;
import com.bralanor.pgpayment.model.juspay.JuspayProcessPaymentRequest;
import com.bralanor.pgpayment.model.juspay.JuspaySdkProcessPaymentRequest;
import com.bralanor.pgpayment.model.phonepe.PhonePeInitPayResponse;
import com.bralanor.pgpayment.model.phonepe.PhonePeProcessPaymentRequest;
import com.bralanor.pgpayment.model.razorpay.RPInitpayResponse;
import com.bralanor.pgpayment.model.razorpay.RPProcessPaymentRequest;
import com.google.gson.JsonElement;

import io.reactivex.Observable;

public interface PaymentApi {

    /**
     * Amount travels as a String, so any formatting or rounding is left to the caller and the
     * implementation.
     */
    Observable<JuspayInitPayResponse> initJuspayPayment(String entityId, String orderId, String clientToken, String amount);

    Observable<PhonePeInitPayResponse> initPhonePePayment(String entityId, String orderId, String clientToken, String amount);

    Observable<RPInitpayResponse> initRazorpayPayment(String entityId, String orderId, String clientToken, String amount);

    Observable<CFInitpayResponse> initCashfreePayment(String entityId, String orderId, String clientToken, String amount);

    /**
     * Results come back as an untyped JsonElement, so each caller must read the fields it needs
     * itself.
     */
    Observable<JsonElement> processJuspayPayment(String entityId, String orderId, String paymentId, JuspayProcessPaymentRequest request);

    Observable<JsonElement> processJuspaySdkPayment(String entityId, String orderId, String paymentId, JuspaySdkProcessPaymentRequest request);

    Observable<JsonElement> processPhonePePayment(String entityId, String orderId, String paymentId, PhonePeProcessPaymentRequest request);

    Observable<JsonElement> processRazorpayPayment(String entityId, String orderId, String paymentId, RPProcessPaymentRequest request);

    Observable<JsonElement> processCashfreePayment(String entityId, String orderId, String paymentId, CFProcessPaymentRequest request);
}
