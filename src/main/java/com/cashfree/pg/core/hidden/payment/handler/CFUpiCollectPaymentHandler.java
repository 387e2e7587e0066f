/*
 * Starts a UPI collect payment and hands the next step to a listener given at construction.
 * initiatePayment builds a collect request from the CFUPI details, wraps it with the session and
 * platform, and sends it through NetworkService with this handler receiving the result. Each stage
 * records an analytics event. On success the listener's onPoll is called. On failure the error is
 * logged to analytics and the raw error JSON goes to onCollectAPIError.
 */
package com.cashfree.pg.core.hidden.payment.handler;

import com.cashfree.pg.core.api.CFSession;
import com.cashfree.pg.core.api.upi.CFUPI;
import com.cashfree.pg.core.api.upi.CFUPIPayment;
import com.cashfree.pg.core.api.utils.AnalyticsUtil;
import com.cashfree.pg.core.api.utils.CFErrorResponse;
import com.cashfree.pg.core.api.utils.CFUtil;
import com.cashfree.pg.core.hidden.analytics.UserEvents;
import com.cashfree.pg.core.hidden.network.NetworkService;
import com.cashfree.pg.core.hidden.payment.model.request.InitiatePaymentRequest;
import com.cashfree.pg.core.hidden.payment.model.request.UPICollectPaymentRequest;

import org.json.JSONObject;

public final class CFUpiCollectPaymentHandler extends BasePaymentHandler {

    private final CFSession cfSession;
    private final CFUPI cfupi;
    private final NetworkService networkService;
    /**
     * This listener is fixed when GET builds the handler and replaces the global callbacks that
     * the other handlers use for both outcomes.
     */
    private final UPICollectListener upiCollectListener;

    private CFUpiCollectPaymentHandler(CFSession cfSession,
                                       CFUPI cfupi,
                                       String source,
                                       UPICollectListener upiCollectListener,
                                       NetworkService networkService) {
        super(source);
        this.cfSession = cfSession;
        this.cfupi = cfupi;
        this.networkService = networkService;
        this.upiCollectListener = upiCollectListener;
    }

    public static CFUpiCollectPaymentHandler GET(CFUPIPayment cfUPIPayment,
                                                 UPICollectListener upiCollectListener,
                                                 NetworkService networkService) {
        return new CFUpiCollectPaymentHandler(cfUPIPayment.getCfSession(),
                cfUPIPayment.getCfUPI(),
                cfUPIPayment.getSource(),
                upiCollectListener,
                networkService);
    }

    @Override
    public void initiatePayment(InitiatePaymentListener initiatePaymentListener) {
        // The listener is stored in the inherited field, but this class's own callbacks use
        // upiCollectListener instead.
        this.initiatePaymentListener = initiatePaymentListener;

        AnalyticsUtil.addEvent(UserEvents.UPI_COLLECT_PAYMENT_INITIATED);

        // The request body is built from the CFUPI taken from the CFUPIPayment at construction.
        UPICollectPaymentRequest upiCollectPaymentRequest = new UPICollectPaymentRequest(cfupi);

        InitiatePaymentRequest<UPICollectPaymentRequest> initiatePaymentRequest = new InitiatePaymentRequest<>(cfSession, upiCollectPaymentRequest, platform);

        networkService.makeUPICollectPaymentRequest(initiatePaymentRequest, this);
    }

    @Override
    public void onStart() {
        AnalyticsUtil.addEvent(UserEvents.UPI_COLLECT_PAYMENT_API_INITIATED);
    }

    @Override
    public void onError(JSONObject error) {
        CFErrorResponse cfErrorResponse = CFUtil.getResponseFromError(error);

        // The analytics map is built from the converted error, but the listener receives the
        // original JSON.
        AnalyticsUtil.addEvent(UserEvents.UPI_COLLECT_PAYMENT_FAILURE, CFUtil.getMapFromCFErrorResponse(cfErrorResponse));

        // A null listener means the failure is recorded only in analytics.
        if (upiCollectListener != null) {
            upiCollectListener.onCollectAPIError(error);
        }
    }

    @Override
    public void onResponse(JSONObject response) {
        AnalyticsUtil.addEvent(UserEvents.UPI_COLLECT_PAYMENT_API_SUCCESSFUL);

        // A successful API call hands off to onPoll; nothing in the response body is read here.
        upiCollectListener.onPoll();
    }

    /**
     * Exactly one method is called on each API outcome: onCollectAPIError for an error and onPoll
     * for a success.
     */
    public interface UPICollectListener {
        void onCollectAPIError(JSONObject error);

        void onPoll();
    }
}
