/*
 * Handles net-banking payments: it builds an InitiatePaymentRequest from the session, net-banking
 * details and platform, without a save-card flag, and sends it through NetworkService with itself
 * as the listener. Every parsed success stores the payment link, logs the web-authentication event
 * and signals verification; there is no OTP or headless branch. Failures are turned into a
 * CFErrorResponse, logged, and routed by the SDK flow either to the listener or to the global
 * failure callback keyed by the stored order ID.
 */
package com.cashfree.pg.core.hidden.payment.handler;

import com.cashfree.pg.core.api.netbanking.CFNetBankingPayment;
import com.cashfree.pg.core.api.persistence.CFPersistence;
import com.cashfree.pg.core.api.utils.AnalyticsUtil;
import com.cashfree.pg.core.api.utils.CFCallbackUtil;
import com.cashfree.pg.core.api.utils.CFErrorResponse;
import com.cashfree.pg.core.api.utils.CFUtil;
import com.cashfree.pg.core.hidden.analytics.UserEvents;
import com.cashfree.pg.core.hidden.network.NetworkService;
import com.cashfree.pg.core.hidden.payment.model.request.InitiatePaymentRequest;
import com.cashfree.pg.core.hidden.payment.model.request.NetBankingPaymentRequest;
import com.cashfree.pg.core.hidden.payment.model.response.NetBankingData;
import com.cashfree.pg.core.hidden.payment.model.response.PaymentResponse;

import org.json.JSONObject;

public final class CFNetBankingPaymentHandler extends BasePaymentHandler {
    private final NetworkService networkService;
    private final CFNetBankingPayment cfNetBankingPayment;

    private CFNetBankingPaymentHandler(CFNetBankingPayment cfNetBankingPayment,
                                       NetworkService networkService) {
        super(cfNetBankingPayment.getSource());
        this.networkService = networkService;
        this.cfNetBankingPayment = cfNetBankingPayment;
    }

    /**
     * The constructor is private, so handlers are built only through this factory, one new
     * instance per call.
     */
    public static CFNetBankingPaymentHandler GET(CFNetBankingPayment cfNetBankingPayment, NetworkService networkService) {
        return new CFNetBankingPaymentHandler(cfNetBankingPayment, networkService);
    }

    @Override
    public void initiatePayment(InitiatePaymentListener initiatePaymentListener) {
        // Needs to be in place before the network request, because the send helpers used on
        // success and failure read this field.
        this.initiatePaymentListener = initiatePaymentListener;
        AnalyticsUtil.addEvent(UserEvents.NET_BANKING_PAYMENT_INITIATED);
        // The three-argument constructor is used here, so no save-card flag is sent for net
        // banking.
        InitiatePaymentRequest<NetBankingPaymentRequest> initiatePaymentRequest = new InitiatePaymentRequest<>(cfNetBankingPayment.getCfSession(),
                new NetBankingPaymentRequest(cfNetBankingPayment.getCfNetBanking()), platform);
        // With this handler as the listener, the body is parsed in BasePaymentHandler before it
        // reaches onError or onResponse below.
        networkService.makeNetBankingPaymentRequest(initiatePaymentRequest, this);
    }

    @Override
    public void onStart() {
        AnalyticsUtil.addEvent(UserEvents.NET_BANKING_PAYMENT_API_INITIATED);
    }

    @Override
    public void onError(JSONObject errorObject) {
        // The converted error is used both for the analytics failure event and for choosing where
        // the failure is reported.
        CFErrorResponse errorResponse = CFUtil.getResponseFromError(errorObject);
        AnalyticsUtil.addEvent(UserEvents.NET_BANKING_PAYMENT_FAILURE, CFUtil.getMapFromCFErrorResponse(errorResponse));
        handleOrderPayFailure(errorResponse);
    }

    @Override
    public void onResponse(JSONObject jsonObject) {
        AnalyticsUtil.addEvent(UserEvents.NET_BANKING_PAYMENT_API_SUCCESSFUL);
        final PaymentResponse<NetBankingData> paymentResponse = new PaymentResponse<>(jsonObject, new NetBankingData());
        // The link is stored unconditionally; the action field of the response is not checked for
        // net banking.
        CFPersistence.getInstance().storeURL(paymentResponse.getData().getPaymentLink());
        AnalyticsUtil.addEvent(UserEvents.NET_BANKING_PAYMENT_WEB_AUTHENTICATION_SENT);
        handleOrderPaySuccess();

    }

    private void handleOrderPayFailure(CFErrorResponse errorResponse) {
        // Only the full-screen loader flow notifies the listener; all other flows call the global
        // failure callback directly.
        switch (cfNetBankingPayment.getCfSDKFlow()) {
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
        // The full-screen loader flow gets the loader verification callback; all other flows get
        // web verification.
        switch (cfNetBankingPayment.getCfSDKFlow()) {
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
