/*
 * Starts a UPI intent payment and then chooses how to send the resulting URI. initiatePayment
 * builds an intent request from the CFUPI and session and sends it through NetworkService, with
 * this handler receiving the result. Failures are logged and reported through CFCallbackUtil using
 * the persisted order ID. On success the URI is saved in CFPersistence. In production the URI is
 * sent for the chosen UPI app on the UI thread. In other environments the URI is sent directly
 * only for the one app ID checked in onResponse, and web verification is used for every other ID.
 */
package com.cashfree.pg.core.hidden.payment.handler;

import com.cashfree.pg.core.api.CFSession;
import com.cashfree.pg.core.api.persistence.CFPersistence;
import com.cashfree.pg.core.api.upi.CFUPI;
import com.cashfree.pg.core.api.upi.CFUPIPayment;
import com.cashfree.pg.core.api.utils.AnalyticsUtil;
import com.cashfree.pg.core.api.utils.CFCallbackUtil;
import com.cashfree.pg.core.api.utils.CFErrorResponse;
import com.cashfree.pg.core.api.utils.CFUtil;
import com.cashfree.pg.core.api.utils.ThreadUtil;
import com.cashfree.pg.core.hidden.analytics.UserEvents;
import com.cashfree.pg.core.hidden.network.NetworkService;
import com.cashfree.pg.core.hidden.payment.model.request.InitiatePaymentRequest;
import com.cashfree.pg.core.hidden.payment.model.request.UPIIntentPaymentRequest;
import com.cashfree.pg.core.hidden.payment.model.response.PaymentResponse;
import com.cashfree.pg.core.hidden.payment.model.response.UPIIntentData;

import org.json.JSONObject;

public final class CFUpiIntentPaymentHandler extends BasePaymentHandler {

    private final CFSession cfSession;
    private final CFUPI cfupi;
    private final NetworkService networkService;

    private CFUpiIntentPaymentHandler(CFSession cfSession,
                                      CFUPI cfupi,
                                      String source,
                                      NetworkService networkService) {
        super(source);
        this.cfSession = cfSession;
        this.cfupi = cfupi;
        this.networkService = networkService;
    }

    public static CFUpiIntentPaymentHandler GET(CFUPIPayment cfUPIPayment,
                                                NetworkService networkService) {
        return new CFUpiIntentPaymentHandler(cfUPIPayment.getCfSession(),
                cfUPIPayment.getCfUPI(),
                cfUPIPayment.getSource(),
                networkService);
    }

    @Override
    public void initiatePayment(InitiatePaymentListener initiatePaymentListener) {
        // This is stored on the inherited field, which the inherited sendOnUPIIntent and
        // sendOnWebVerification calls may rely on.
        this.initiatePaymentListener = initiatePaymentListener;

        AnalyticsUtil.addEvent(UserEvents.UPI_INTENT_PAYMENT_INITIATED);

        UPIIntentPaymentRequest upiIntentPaymentRequest = new UPIIntentPaymentRequest(cfupi);

        InitiatePaymentRequest<UPIIntentPaymentRequest> initiatePaymentRequest = new InitiatePaymentRequest<>(cfSession, upiIntentPaymentRequest, platform);

        networkService.makeUPIIntentPaymentRequest(initiatePaymentRequest, this);
    }

    @Override
    public void onStart() {
        AnalyticsUtil.addEvent(UserEvents.UPI_INTENT_PAYMENT_API_INITIATED);
    }

    @Override
    public void onError(JSONObject error) {
        CFErrorResponse cfErrorResponse = CFUtil.getResponseFromError(error);

        AnalyticsUtil.addEvent(UserEvents.UPI_INTENT_PAYMENT_FAILURE, CFUtil.getMapFromCFErrorResponse(cfErrorResponse));

        // The order ID is read from the persistence singleton at failure time.
        CFCallbackUtil.sendOnFailure(CFPersistence.getInstance().getOrderId(), cfErrorResponse);
    }

    @Override
    public void onResponse(JSONObject response) {
        AnalyticsUtil.addEvent(UserEvents.UPI_INTENT_PAYMENT_API_SUCCESSFUL);

        PaymentResponse<UPIIntentData> paymentResponse = new PaymentResponse<>(response, new UPIIntentData());

        // The URI is persisted before any branch runs, so it is saved whichever path follows.
        CFPersistence.getInstance().storeURL(paymentResponse.getData().getUri());

        if (CFSession.Environment.PRODUCTION == cfSession.getCFEnvironment()) {
            // Only the production path moves to the UI thread; the non-production calls below run
            // on the thread that delivered the response.
            ThreadUtil.runOnUIThread(() -> dispatchOnResponse(this, paymentResponse));
        } else {
            // The null check comes first because equalsIgnoreCase is called on the ID. The
            // comparison ignores case, so an upper-case form of the ID also matches.
            if (cfupi.getUpiID() != null && cfupi.getUpiID().equalsIgnoreCase("com.cashfree.cashfreetestupi")) {
                sendOnUPIIntent(cfupi.getUpiID(), paymentResponse.getData().getUri());
            } else {
                // This analytics event is recorded only on the non-production web fallback.
                AnalyticsUtil.addEvent(UserEvents.UPI_INTENT_PAYMENT_WEB_AUTHENTICATION_SENT);
                sendOnWebVerification();
            }
        }
    }

    /**
     * This is the static target of the UI-thread lambda and simply forwards to the instance
     * method.
     */
    private static void dispatchOnResponse(CFUpiIntentPaymentHandler handler, PaymentResponse<UPIIntentData> response) {
        handler.sendUpiIntent(response);
    }

    private void sendUpiIntent(PaymentResponse<UPIIntentData> response) {
        // It sends the same app ID and URI pair as the non-production direct branch.
        sendOnUPIIntent(cfupi.getUpiID(), response.getData().getUri());
    }
}
