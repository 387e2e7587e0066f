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
import com.google.gson.l;

import io.reactivex.k;

/**
 * Each gateway has two calls. An init call takes the amount as a String, and a process call takes
 * the paymentId plus a request body specific to that gateway.
 */
public interface PaymentApi {

    /**
     * No numeric check happens here; amount is forwarded exactly as given.
     */
    k<JuspayInitPayResponse> initJuspayPayment(String entityId, String orderId, String clientToken, String amount);

    k<PhonePeInitPayResponse> initPhonePePayment(String entityId, String orderId, String clientToken, String amount);

    k<RPInitpayResponse> initRazorpayPayment(String entityId, String orderId, String clientToken, String amount);

    k<CFInitpayResponse> initCashfreePayment(String entityId, String orderId, String clientToken, String amount);

    /**
     * All process calls share one response type, l, while init calls return a typed model per
     * gateway.
     */
    k<l> processJuspayPayment(String entityId, String orderId, String paymentId, JuspayProcessPaymentRequest request);

    k<l> processJuspaySdkPayment(String entityId, String orderId, String paymentId, JuspaySdkProcessPaymentRequest request);

    k<l> processPhonePePayment(String entityId, String orderId, String paymentId, PhonePeProcessPaymentRequest request);

    k<l> processRazorpayPayment(String entityId, String orderId, String paymentId, RPProcessPaymentRequest request);

    k<l> processCashfreePayment(String entityId, String orderId, String paymentId, CFProcessPaymentRequest request);
}
