/*
 * Abstract base for the payment handlers: it receives raw network callbacks as a ResponseListener,
 * dismisses the UI loader, parses byte bodies into JSON and passes them to the subclass's
 * JSONObject overloads of onError and onResponse. The constructor records the payment source in
 * the shared CFPersistence singleton. Each subclass stores its InitiatePaymentListener in
 * initiatePayment before sending the request, so that the send helpers and the loader dismissal
 * can reach it; while the listener is null those calls do nothing. Retry exhaustion, no network
 * and cancellation skip the subclass and report straight to the global failure callback, using the
 * order ID held in persistence.
 */
package com.cashfree.pg.core.hidden.payment.handler;

import com.cashfree.pg.base.logger.CFLoggerService;
import com.cashfree.pg.core.api.CFSession;
import com.cashfree.pg.core.api.card.CFCard;
import com.cashfree.pg.core.api.card.CFCardPayment;
import com.cashfree.pg.core.api.paylater.CFPayLater;
import com.cashfree.pg.core.api.persistence.CFPersistence;
import com.cashfree.pg.core.api.state.TxnState;
import com.cashfree.pg.core.api.utils.CFCallbackUtil;
import com.cashfree.pg.core.api.utils.CFErrorResponse;
import com.cashfree.pg.core.api.utils.CFUtil;
import com.cashfree.pg.core.hidden.payment.model.response.CardData;
import com.cashfree.pg.core.hidden.payment.model.response.PayLaterData;
import com.cashfree.pg.core.hidden.payment.model.response.PaymentResponse;
import com.cashfree.pg.core.hidden.payment.model.response.WalletData;
import com.cashfree.pg.network.ResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

abstract public class BasePaymentHandler implements ResponseListener {
    /**
     * Payment source string taken from the payment object; subclasses pass it into every
     * InitiatePaymentRequest they build.
     */
    final String platform;
    /**
     * Null until a subclass's initiatePayment assigns it, which is why every helper below checks
     * it before calling.
     */
    protected InitiatePaymentListener initiatePaymentListener;

    public BasePaymentHandler(String platform) {
        // Side effect at construction: creating a handler overwrites the shared payment source
        // even if initiatePayment is never called.
        CFPersistence.getInstance().setPaymentSource(platform);
        this.platform = platform;
    }

    private void dismissUILoader() {
        if (initiatePaymentListener != null) {
            initiatePaymentListener.dismissUILoader();
        }
    }

    /**
     * Implementations must assign initiatePaymentListener first and then send the network request
     * with this handler as its listener, so that the callbacks below can reach the UI.
     */
    public abstract void initiatePayment(InitiatePaymentListener initiatePaymentListener);

    @Override
    public void onError(byte[] errorObject) {
        // The loader is dismissed before parsing, so the UI is released even when the body is
        // malformed.
        dismissUILoader();
        try {
            // The bytes are decoded with the platform default charset.
            JSONObject errorJSON = new JSONObject(new String(errorObject));
            // Overwrites any status the server sent; for example a body of {"message":"x"} reaches
            // the subclass as {"message":"x","status":"FAILED"}.
            errorJSON.put("status", TxnState.FAILED.name());
            onError(errorJSON);
        } catch (JSONException jsonException) {
            // An unparseable error body is logged and reported as a failed request to the subclass.
            CFLoggerService.getInstance().e("onError", jsonException.getMessage());
            onError(CFUtil.getFailedResponse("payment request has failed"));
        }
    }

    /**
     * Receives either the parsed error body marked FAILED or the generic failed response built
     * when parsing fails.
     */
    public abstract void onError(JSONObject errorJSON);

    @Override
    public void onErrorAfterRetry() {
        // Goes straight to the global failure callback, so the subclass's failure analytics and
        // its full-screen-loader routing are not applied on this path.
        CFCallbackUtil.sendOnFailure(CFPersistence.getInstance().getOrderId(),
                CFUtil.getResponseFromError(CFUtil.getFailedResponse("payment request has failed")));
    }

    @Override
    public void onFinish() {
        // The loader may also have been dismissed in onResponse or onError, so the listener's
        // dismissUILoader has to tolerate repeated calls.
        dismissUILoader();
    }

    @Override
    public void onNetworkNotConnected() {
        // Like onErrorAfterRetry, this reports a no-internet error through the global failure
        // callback, keyed by the order ID stored in persistence.
        CFCallbackUtil.sendOnFailure(CFPersistence.getInstance().getOrderId(),
                CFUtil.getResponseFromError(CFUtil.getNoInternetJSON()));
    }

    @Override
    public void onRequestCancelled() {
        // Cancellation is reported the same way, with the cancelled-response error.
        CFCallbackUtil.sendOnFailure(CFPersistence.getInstance().getOrderId(),
                CFUtil.getResponseFromError(CFUtil.getCancelledResponse()));
    }

    @Override
    public void onResponse(byte[] responseObject) {
        dismissUILoader();
        try {
            JSONObject responseJSON = new JSONObject(new String(responseObject));
            // Only a body that parses as JSON reaches the subclass's onResponse; a parse failure
            // is sent to onError instead.
            onResponse(responseJSON);
        } catch (JSONException jsonException) {
            // As in onError, a malformed response body is logged and reported as a failed request.
            CFLoggerService.getInstance().e("onResponse", jsonException.getMessage());
            onError(CFUtil.getFailedResponse("payment request has failed"));
        }
    }

    public abstract void onResponse(JSONObject responseJSON);

    /**
     * Callbacks from a handler to the UI layer; each send helper below forwards to exactly one of
     * them.
     */
    public interface InitiatePaymentListener {
        void sendInAppWalletVerification(CFSession.Environment environment,
                                         PaymentResponse<WalletData> paymentResponse);

        void onNativeOTPFlow(JSONObject paymentResponse, CFCardPayment cfCardPayment);

        void onUPIIntent(String intentUrl, String paymentLink);

        void onHeadLessCard(CFCard cfCard, PaymentResponse<CardData> paymentResponse);

        void onHeadLessPayLater(CFPayLater cfPayLater, PaymentResponse<PayLaterData> paymentResponse);

        void onOrderPayFailure(CFErrorResponse cfErrorResponse);

        void onWebVerification();

        void onCashFreeLoaderFlowVerification();

        void dismissUILoader();
    }

    /**
     * The send helpers call the listener on the caller's thread; where a subclass needs the UI
     * thread it wraps the call in ThreadUtil.runOnUIThread itself.
     */
    public void sendOnWebVerification() {
        if (initiatePaymentListener != null) {
            initiatePaymentListener.onWebVerification();
        }
    }

    public void sendCashFreeLoaderFlowVerification() {
        if (initiatePaymentListener != null) {
            initiatePaymentListener.onCashFreeLoaderFlowVerification();
        }
    }

    public void sendOnUPIIntent(String intentUrl, String paymentLink) {
        if (initiatePaymentListener != null) {
            initiatePaymentListener.onUPIIntent(intentUrl, paymentLink);
        }
    }

    public void sendOnNativeOTPFlow(JSONObject paymentResponse, CFCardPayment cfCardPayment) {
        if (initiatePaymentListener != null) {
            initiatePaymentListener.onNativeOTPFlow(paymentResponse, cfCardPayment);
        }
    }

    public void sendOrderPayFailure(CFErrorResponse cfErrorResponse) {
        if (initiatePaymentListener != null) {
            initiatePaymentListener.onOrderPayFailure(cfErrorResponse);
        }
    }

    public void sendOnHeadLessCard(CFCard cfCard, PaymentResponse<CardData> paymentResponse) {
        if (initiatePaymentListener != null) {
            initiatePaymentListener.onHeadLessCard(cfCard, paymentResponse);
        }
    }

    public void sendOnHeadLessPayLater(CFPayLater cfPayLater, PaymentResponse<PayLaterData> paymentResponse) {
        if (initiatePaymentListener != null) {
            initiatePaymentListener.onHeadLessPayLater(cfPayLater, paymentResponse);
        }
    }
}
