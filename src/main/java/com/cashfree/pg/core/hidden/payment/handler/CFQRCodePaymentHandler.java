/*
 * Requests a QR code for the current order and reports it back to the app. initiatePayment logs an
 * analytics event and sends a request built from the session and the inherited platform to
 * NetworkService, passing the handler itself to receive the outcome. onStart, onResponse and
 * onError each log their own event. A success passes the QR code to CFCallbackUtil, and a failure
 * goes to CFCallbackUtil with the order ID held in CFPersistence.
 */
package com.cashfree.pg.core.hidden.payment.handler;

import com.cashfree.pg.core.api.CFSession;
import com.cashfree.pg.core.api.persistence.CFPersistence;
import com.cashfree.pg.core.api.qrcode.CFQRCodePayment;
import com.cashfree.pg.core.api.utils.AnalyticsUtil;
import com.cashfree.pg.core.api.utils.CFCallbackUtil;
import com.cashfree.pg.core.api.utils.CFErrorResponse;
import com.cashfree.pg.core.api.utils.CFUtil;
import com.cashfree.pg.core.hidden.analytics.UserEvents;
import com.cashfree.pg.core.hidden.network.NetworkService;
import com.cashfree.pg.core.hidden.payment.model.request.InitiatePaymentRequest;
import com.cashfree.pg.core.hidden.payment.model.request.QRCodePaymentRequest;
import com.cashfree.pg.core.hidden.payment.model.response.PaymentResponse;
import com.cashfree.pg.core.hidden.payment.model.response.QRData;

import org.json.JSONObject;

public final class CFQRCodePaymentHandler extends BasePaymentHandler {

    private final CFSession cfSession;
    private final NetworkService networkService;

    private CFQRCodePaymentHandler(CFSession cfSession,
                                   String source,
                                   NetworkService networkService) {
        super(source);
        this.cfSession = cfSession;
        this.networkService = networkService;
    }

    public static CFQRCodePaymentHandler GET(CFQRCodePayment cfQRCodePayment,
                                             NetworkService networkService) {
        return new CFQRCodePaymentHandler(cfQRCodePayment.getCfSession(),
                cfQRCodePayment.getSource(),
                networkService);
    }

    @Override
    public void initiatePayment(InitiatePaymentListener initiatePaymentListener) {
        // The listener is kept in the inherited field, but none of this class's own callbacks read
        // it.
        this.initiatePaymentListener = initiatePaymentListener;

        AnalyticsUtil.addEvent(UserEvents.QR_CODE_PAYMENT_INITIATED);

        // Nothing is set on the QR body here; the session and platform are added by the
        // InitiatePaymentRequest wrapper.
        QRCodePaymentRequest qrCodePaymentRequest = new QRCodePaymentRequest();

        InitiatePaymentRequest<QRCodePaymentRequest> initiatePaymentRequest = new InitiatePaymentRequest<>(cfSession, qrCodePaymentRequest, platform);

        networkService.makeQRCodePaymentRequest(initiatePaymentRequest, this);
    }

    @Override
    public void onStart() {
        AnalyticsUtil.addEvent(UserEvents.QR_CODE_PAYMENT_API_INITIATED);
    }

    @Override
    public void onError(JSONObject error) {
        // The error JSON is converted once and the result serves both the analytics map and the
        // failure callback.
        CFErrorResponse cfErrorResponse = CFUtil.getResponseFromError(error);

        AnalyticsUtil.addEvent(UserEvents.QR_CODE_PAYMENT_FAILURE, CFUtil.getMapFromCFErrorResponse(cfErrorResponse));

        // The order ID comes from the persisted singleton when the failure happens, not from
        // cfSession.
        CFCallbackUtil.sendOnFailure(CFPersistence.getInstance().getOrderId(), cfErrorResponse);
    }

    @Override
    public void onResponse(JSONObject response) {
        AnalyticsUtil.addEvent(UserEvents.QR_CODE_PAYMENT_API_SUCCESSFUL);

        // A fresh QRData is handed to PaymentResponse along with the raw JSON, and the QR code is
        // read back through getData().
        PaymentResponse<QRData> paymentResponse = new PaymentResponse<>(response, new QRData());

        CFCallbackUtil.sendOnQRCodeFetched(paymentResponse.getData().getQrCode());
    }
}
