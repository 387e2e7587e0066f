/*
 * Handles EMI card payments: it builds an InitiatePaymentRequest from the session, EMI card,
 * platform and save-card flag and sends it through NetworkService, with itself as the listener.
 * There is no action check, so every successful response stores the payment link, logs the
 * web-authentication event and signals verification. Both success and failure are routed by the
 * SDK flow, either to the listener's full-screen-loader callbacks or to web verification and the
 * global failure callback.
 */
package com.cashfree.pg.core.hidden.payment.handler;

import com.cashfree.pg.core.api.emicard.CFEMICardPayment;
import com.cashfree.pg.core.api.persistence.CFPersistence;
import com.cashfree.pg.core.api.utils.AnalyticsUtil;
import com.cashfree.pg.core.api.utils.CFCallbackUtil;
import com.cashfree.pg.core.api.utils.CFErrorResponse;
import com.cashfree.pg.core.api.utils.CFUtil;
import com.cashfree.pg.core.hidden.analytics.UserEvents;
import com.cashfree.pg.core.hidden.network.NetworkService;
import com.cashfree.pg.core.hidden.payment.model.request.EMICardPaymentRequest;
import com.cashfree.pg.core.hidden.payment.model.request.InitiatePaymentRequest;
import com.cashfree.pg.core.hidden.payment.model.response.EMICardData;
import com.cashfree.pg.core.hidden.payment.model.response.PaymentResponse;

import org.json.JSONObject;

public final class CFEMICardPaymentHandler extends BasePaymentHandler {
    private final NetworkService networkService;
    private final CFEMICardPayment cfemiCardPayment;

    private CFEMICardPaymentHandler(CFEMICardPayment cfemiCardPayment, NetworkService networkService) {
        super(cfemiCardPayment.getSource());
        this.networkService = networkService;
        this.cfemiCardPayment = cfemiCardPayment;
    }

    /**
     * The only way to create a handler, because the constructor is private; each call returns a
     * fresh instance.
     */
    public static CFEMICardPaymentHandler GET(CFEMICardPayment cfemiCardPayment, NetworkService networkService) {
        return new CFEMICardPaymentHandler(cfemiCardPayment, networkService);
    }

    @Override
    public void initiatePayment(InitiatePaymentListener initiatePaymentListener) {
        // Assigned before the request is made so that the later network callbacks can reach the UI
        // listener.
        this.initiatePaymentListener = initiatePaymentListener;
        AnalyticsUtil.addEvent(UserEvents.EMI_CARD_PAYMENT_INITIATED);
        // Unlike the net-banking and pay-later requests, this one carries the save-card flag from
        // the payment object.
        InitiatePaymentRequest<EMICardPaymentRequest> initiatePaymentRequest = new InitiatePaymentRequest<>(cfemiCardPayment.getCfSession(),
                new EMICardPaymentRequest(cfemiCardPayment.getCfEmiCard()), platform,
                cfemiCardPayment.isSaveCardDetail());
        // This handler is the response listener, so the base class's byte callbacks parse the body
        // and then call the overloads below.
        networkService.makeEMICardPaymentRequest(initiatePaymentRequest, this);
    }

    @Override
    public void onStart() {
        AnalyticsUtil.addEvent(UserEvents.EMI_CARD_PAYMENT_API_INITIATED);
    }

    @Override
    public void onError(JSONObject errorObject) {
        // The error is converted once and reused for the analytics event and the routing.
        CFErrorResponse errorResponse = CFUtil.getResponseFromError(errorObject);
        AnalyticsUtil.addEvent(UserEvents.EMI_CARD_PAYMENT_FAILURE, CFUtil.getMapFromCFErrorResponse(errorResponse));
        handleOrderPayFailure(errorResponse);
    }

    @Override
    public void onResponse(JSONObject jsonObject) {
        AnalyticsUtil.addEvent(UserEvents.EMI_CARD_PAYMENT_API_SUCCESSFUL);
        final PaymentResponse<EMICardData> paymentResponse = new PaymentResponse<>(jsonObject, new EMICardData());
        // The response is never inspected for an action, so an EMI payment always takes the
        // web-authentication path.
        CFPersistence.getInstance().storeURL(paymentResponse.getData().getPaymentLink());
        AnalyticsUtil.addEvent(UserEvents.EMI_CARD_PAYMENT_WEB_AUTHENTICATION_SENT);
        handleOrderPaySuccess();
    }

    private void handleOrderPayFailure(CFErrorResponse errorResponse) {
        // The full-screen loader flow goes to the listener; any other flow reports through the
        // global failure callback with the order ID from persistence.
        switch (cfemiCardPayment.getCfSDKFlow()) {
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
        // Success routing mirrors the failure switch: the loader-flow callback for the full-screen
        // loader, web verification otherwise.
        switch (cfemiCardPayment.getCfSDKFlow()) {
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

}
