/*
 * Handles card payments: it builds an InitiatePaymentRequest from the session, card, platform and
 * save-card flag and sends it through NetworkService, with itself as the listener. A response
 * whose action is "post" starts an OTP flow. Under the full-screen loader flow the bank
 * redirection URL is stored and a native OTP intent JSON is sent to the listener. Any other flow
 * gets the headless card callback on the UI thread. Any other action stores the payment link and
 * signals verification, and failures are routed by the same SDK-flow switch either to the listener
 * or to the global failure callback.
 */
package com.cashfree.pg.core.hidden.payment.handler;

import com.cashfree.pg.core.api.card.CFCardPayment;
import com.cashfree.pg.core.api.persistence.CFPersistence;
import com.cashfree.pg.core.api.utils.AnalyticsUtil;
import com.cashfree.pg.core.api.utils.CFCallbackUtil;
import com.cashfree.pg.core.api.utils.CFErrorResponse;
import com.cashfree.pg.core.api.utils.CFUtil;
import com.cashfree.pg.core.api.utils.ThreadUtil;
import com.cashfree.pg.core.hidden.analytics.UserEvents;
import com.cashfree.pg.core.hidden.network.NetworkService;
import com.cashfree.pg.core.hidden.payment.model.request.CardPaymentRequest;
import com.cashfree.pg.core.hidden.payment.model.request.InitiatePaymentRequest;
import com.cashfree.pg.core.hidden.payment.model.response.CardData;
import com.cashfree.pg.core.hidden.payment.model.response.PaymentResponse;
import com.cashfree.pg.core.hidden.utils.Constants;

import org.json.JSONObject;

public final class CFCardPaymentHandler extends BasePaymentHandler {
    private final NetworkService networkService;
    private final CFCardPayment cfCardPayment;

    private CFCardPaymentHandler(CFCardPayment cfCardPayment, NetworkService networkService) {
        super(cfCardPayment.getSource());
        this.networkService = networkService;
        this.cfCardPayment = cfCardPayment;
    }

    /**
     * The constructor is private, so this factory is the only way to get a handler, and each call
     * returns a new instance.
     */
    public static CFCardPaymentHandler GET(CFCardPayment cfCardPayment, NetworkService networkService) {
        return new CFCardPaymentHandler(cfCardPayment, networkService);
    }

    @Override
    public void initiatePayment(final InitiatePaymentListener initiatePaymentListener) {
        // Must be set before the request goes out, because the network callbacks use this field to
        // reach the UI.
        this.initiatePaymentListener = initiatePaymentListener;
        AnalyticsUtil.addEvent(UserEvents.CARD_PAYMENT_INITIATED);
        InitiatePaymentRequest<CardPaymentRequest> initiatePaymentRequest = new InitiatePaymentRequest<>(cfCardPayment.getCfSession(),
                new CardPaymentRequest(cfCardPayment.getCfCard()), platform,
                cfCardPayment.isSaveCardDetail());
        // Passing this makes the byte-level callbacks in BasePaymentHandler run first, and they
        // delegate to the JSONObject overloads below.
        networkService.makeCardPaymentRequest(initiatePaymentRequest, this);
    }

    @Override
    public void onStart() {
        AnalyticsUtil.addEvent(UserEvents.CARD_PAYMENT_API_INITIATED);
    }

    @Override
    public void onError(JSONObject errorObject) {
        // The error JSON is converted once; the same CFErrorResponse feeds both the analytics map
        // and the failure routing.
        CFErrorResponse errorResponse = CFUtil.getResponseFromError(errorObject);
        AnalyticsUtil.addEvent(UserEvents.CARD_PAYMENT_FAILURE, CFUtil.getMapFromCFErrorResponse(errorResponse));
        handleOrderPayFailure(errorResponse);

    }

    @Override
    public void onResponse(JSONObject jsonObject) {
        AnalyticsUtil.addEvent(UserEvents.CARD_PAYMENT_API_SUCCESSFUL);
        final PaymentResponse<CardData> paymentResponse = new PaymentResponse<>(jsonObject, new CardData());
        // The constant is the receiver of equals, so a missing (null) action falls into the else
        // branch instead of throwing.
        if (Constants.Channel.post.name().equals(paymentResponse.getAction())) {
            handleOTPFlow(paymentResponse);
        } else {
            // The payment link is kept in persistence so that the later verification step can use
            // it.
            CFPersistence.getInstance().storeURL(paymentResponse.getData().getPaymentLink());
            AnalyticsUtil.addEvent(UserEvents.CARD_PAYMENT_WEB_AUTHENTICATION_SENT);
            handleOrderPaySuccess();
        }
    }

    private void handleOTPFlow(PaymentResponse<CardData> paymentResponse) {
        // Only the full-screen loader flow is handled specially; every other flow value falls to
        // default.
        switch (cfCardPayment.getCfSDKFlow()) {
            case WITH_CASHFREE_FULLSCREEN_LOADER: {
                // The redirect URL is stored in persistence and also copied into the intent JSON
                // built below.
                CFPersistence.getInstance().setBankRedirectionUrl(paymentResponse.getData().getRedirectToBankUrl());
                handleNativeOTPFlow(paymentResponse);
                break;
            }
            default: {
                // Headless delivery is posted to the UI thread, unlike the native OTP path, which
                // calls the listener on the current thread.
                ThreadUtil.runOnUIThread(() -> sendHeadLessCardResponse(paymentResponse));
                break;
            }
        }
    }

    private void handleOrderPayFailure(CFErrorResponse errorResponse) {
        // On failure, the full-screen loader flow notifies the listener; every other flow reports
        // directly to the global failure callback with the stored order ID.
        switch (cfCardPayment.getCfSDKFlow()) {
            case WITH_CASHFREE_FULLSCREEN_LOADER: {
                sendOrderPayFailure(errorResponse);
                break;
            }
            default: {
                CFCallbackUtil.sendOnFailure(CFPersistence.getInstance().getOrderId(), errorResponse);
                break;
            }
        }
    }

    private void handleOrderPaySuccess() {
        // On success, the full-screen loader flow gets the loader-flow verification callback and
        // every other flow gets web verification.
        switch (cfCardPayment.getCfSDKFlow()) {
            case WITH_CASHFREE_FULLSCREEN_LOADER: {
                sendCashFreeLoaderFlowVerification();
                break;
            }
            default: {
                sendOnWebVerification();
                break;
            }
        }
    }

    private void handleNativeOTPFlow(PaymentResponse<CardData> paymentResponse) {
        // If any put throws, the remaining keys are skipped and the partly filled object is still
        // sent on.
        JSONObject intentJSON = new JSONObject();
        try {
            intentJSON.put("cfPaymentID", paymentResponse.getCfPaymentID());
            intentJSON.put("paymentAmount", paymentResponse.getPaymentAmount());
            intentJSON.put("mode", Constants.ModalMode.CARD_OTP.name());
            intentJSON.put("bankRedirectionUrl", paymentResponse.getData().getRedirectToBankUrl());
        } catch (Exception ignore) {
        }

        sendOnNativeOTPFlow(intentJSON, cfCardPayment);
    }

    private void sendHeadLessCardResponse(PaymentResponse<CardData> paymentResponse) {
        // Sends the original CFCard together with the parsed response, so the headless consumer
        // has both.
        sendOnHeadLessCard(cfCardPayment.getCfCard(), paymentResponse);
    }

}
