/*
 * Handles pay-later payments: it builds an InitiatePaymentRequest from the session, pay-later
 * details and platform and sends it through NetworkService, with itself as the listener. A
 * response whose action is "post" is passed, with the CFPayLater object, to the listener's
 * headless pay-later callback on the UI thread, whatever the SDK flow. Any other action stores the
 * payment link and signals verification according to the SDK flow. Failures are converted, logged
 * and routed by that same flow switch.
 */
package com.cashfree.pg.core.hidden.payment.handler;

import com.cashfree.pg.core.api.paylater.CFPayLaterPayment;
import com.cashfree.pg.core.api.persistence.CFPersistence;
import com.cashfree.pg.core.api.utils.AnalyticsUtil;
import com.cashfree.pg.core.api.utils.CFCallbackUtil;
import com.cashfree.pg.core.api.utils.CFErrorResponse;
import com.cashfree.pg.core.api.utils.CFUtil;
import com.cashfree.pg.core.api.utils.ThreadUtil;
import com.cashfree.pg.core.hidden.analytics.UserEvents;
import com.cashfree.pg.core.hidden.network.NetworkService;
import com.cashfree.pg.core.hidden.payment.model.request.InitiatePaymentRequest;
import com.cashfree.pg.core.hidden.payment.model.request.PayLaterPaymentRequest;
import com.cashfree.pg.core.hidden.payment.model.response.PayLaterData;
import com.cashfree.pg.core.hidden.payment.model.response.PaymentResponse;
import com.cashfree.pg.core.hidden.utils.Constants;

import org.json.JSONObject;

public final class CFPayLaterPaymentHandler extends BasePaymentHandler {
    private final NetworkService networkService;
    private final CFPayLaterPayment cfPayLaterPayment;

    private CFPayLaterPaymentHandler(CFPayLaterPayment cfPayLaterPayment, NetworkService networkService) {
        super(cfPayLaterPayment.getSource());
        this.networkService = networkService;
        this.cfPayLaterPayment = cfPayLaterPayment;
    }

    /**
     * The only way to obtain a handler, since the constructor is private; each call creates a new
     * one.
     */
    public static CFPayLaterPaymentHandler GET(CFPayLaterPayment cfPayLaterPayment, NetworkService networkService) {
        return new CFPayLaterPaymentHandler(cfPayLaterPayment, networkService);
    }

    @Override
    public void initiatePayment(InitiatePaymentListener initiatePaymentListener) {
        // Must be assigned before the request so that the UI-thread headless callback and the
        // verification helpers find a listener.
        this.initiatePaymentListener = initiatePaymentListener;
        AnalyticsUtil.addEvent(UserEvents.PAY_LATER_PAYMENT_INITIATED);
        // Like net banking, this request is built without a save-card flag.
        InitiatePaymentRequest<PayLaterPaymentRequest> initiatePaymentRequest = new InitiatePaymentRequest<>(cfPayLaterPayment.getCfSession(),
                new PayLaterPaymentRequest(cfPayLaterPayment.getCfPayLater()), platform);
        // This handler receives the network callbacks; the base class parses the bytes before the
        // overloads below run.
        networkService.makePayLaterPaymentRequest(initiatePaymentRequest, this);
    }

    @Override
    public void onStart() {
        AnalyticsUtil.addEvent(UserEvents.PAY_LATER_PAYMENT_API_INITIATED);
    }

    @Override
    public void onError(JSONObject errorObject) {
        // The converted error feeds both the failure analytics event and the routing in
        // handleOrderPayFailure.
        CFErrorResponse errorResponse = CFUtil.getResponseFromError(errorObject);
        AnalyticsUtil.addEvent(UserEvents.PAY_LATER_PAYMENT_FAILURE, CFUtil.getMapFromCFErrorResponse(errorResponse));
        handleOrderPayFailure(errorResponse);
    }

    @Override
    public void onResponse(JSONObject jsonObject) {
        AnalyticsUtil.addEvent(UserEvents.PAY_LATER_PAYMENT_API_SUCCESSFUL);
        final PaymentResponse<PayLaterData> paymentResponse = new PaymentResponse<>(jsonObject, new PayLaterData());
        // The constant is the receiver of equals, so a null action goes to the else branch; only
        // the exact name "post" selects the headless path.
        if (Constants.Channel.post.name().equals(paymentResponse.getAction())) {
            // The headless path ignores the SDK flow and always goes through the UI thread.
            ThreadUtil.runOnUIThread(() -> sendHeadLessPayLaterResponse(paymentResponse));
        } else {
            // For non-post actions the payment link is stored so that the verification step can
            // use it.
            CFPersistence.getInstance().storeURL(paymentResponse.getData().getPaymentLink());
            AnalyticsUtil.addEvent(UserEvents.CARD_PAYMENT_WEB_AUTHENTICATION_SENT);
            handleOrderPaySuccess();
        }
    }

    private void handleOrderPayFailure(CFErrorResponse errorResponse) {
        // Failures under the full-screen loader flow go to the listener; every other flow goes to
        // the global failure callback with the stored order ID.
        switch (cfPayLaterPayment.getCfSDKFlow()) {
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
        // The full-screen loader flow gets the loader verification callback and any other flow
        // gets web verification.
        switch (cfPayLaterPayment.getCfSDKFlow()) {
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

    private void sendHeadLessPayLaterResponse(PaymentResponse<PayLaterData> paymentResponse) {
        // Sends the original CFPayLater together with the parsed response to the headless
        // consumer.
        sendOnHeadLessPayLater(cfPayLaterPayment.getCfPayLater(), paymentResponse);
    }

}
