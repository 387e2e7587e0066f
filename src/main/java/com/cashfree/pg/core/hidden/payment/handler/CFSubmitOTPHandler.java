/*
 * Submits an OTP for a native payment and reports one of three outcomes to a caller-supplied
 * callback. The inherited initiatePayment and onStart are empty. The caller uses
 * initiatePayment(CFSubmitOTPCallback), which stores the callback and then passes the prepared
 * request to NetworkService, with this handler receiving the result. Errors at the onError level
 * go to onFailure. Response bodies are checked by getError: an error result becomes onInvalidOTP,
 * and no error becomes onSuccess. clearReferences nulls the callback, and after that every result
 * is ignored.
 */
package com.cashfree.pg.core.hidden.payment.handler;

import com.cashfree.pg.base.logger.CFLoggerService;
import com.cashfree.pg.base.util.CFTextUtil;
import com.cashfree.pg.core.api.persistence.CFPersistence;
import com.cashfree.pg.core.api.utils.CFErrorResponse;
import com.cashfree.pg.core.api.utils.CFUtil;
import com.cashfree.pg.core.hidden.network.NetworkService;
import com.cashfree.pg.core.hidden.payment.model.request.NativeSubmitRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class CFSubmitOTPHandler extends BasePaymentHandler {

    private final NetworkService networkService;
    private final NativeSubmitRequest nativeSubmitRequest;
    /**
     * This field is set by initiatePayment(callback) and cleared by clearReferences, and both
     * result methods check it for null first.
     */
    private CFSubmitOTPCallback cfSubmitOTPCallback;

    public CFSubmitOTPHandler(NativeSubmitRequest nativeSubmitRequest,
                              NetworkService networkService) {
        super(CFPersistence.getInstance().getPaymentSource());
        this.networkService = networkService;
        this.nativeSubmitRequest = nativeSubmitRequest;
    }

    public static CFSubmitOTPHandler GET(NativeSubmitRequest nativeSubmitRequest,
                                         NetworkService networkService) {
        return new CFSubmitOTPHandler(nativeSubmitRequest, networkService);
    }

    /**
     * Returns an error when authenticate_status is "FAILED", using payment_message when it is non-empty.
     * Otherwise it returns null, which onResponse reports as success. A JSON type error becomes an
     * error carrying the exception message.
     */
    private CFErrorResponse getError(JSONObject inputJsonObject) {
        try {
            if (inputJsonObject.has("authenticate_status")) {
                String status = inputJsonObject.getString("authenticate_status");
                if (!CFTextUtil.isEmpty(status) && status.equals("FAILED")) {
                    // The status text is the fallback message. For example, a body holding only
                    // authenticate_status "FAILED" yields an error whose message is "FAILED".
                    String paymentMsg = status;
                    if (inputJsonObject.has("payment_message") && !CFTextUtil.isEmpty(inputJsonObject.getString("payment_message"))) {
                        paymentMsg = inputJsonObject.getString("payment_message");
                    }
                    return CFUtil.getResponseFromError(CFUtil.getFailedResponse(paymentMsg));
                }
            }
        } catch (JSONException e) {
            CFLoggerService.getInstance().e("CFSubmitOTPHandler", e.getMessage());
            return CFUtil.getResponseFromError(CFUtil.getFailedResponse(e.getMessage()));
        }
        return null;
    }

    public void clearReferences() {
        this.cfSubmitOTPCallback = null;
    }

    @Override
    public void initiatePayment(InitiatePaymentListener initiatePaymentListener) {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onError(JSONObject error) {
        // Only this path reaches onFailure, using the error JSON converted into a CFErrorResponse.
        if (this.cfSubmitOTPCallback != null) {
            CFErrorResponse cfError = CFUtil.getResponseFromError(error);
            cfSubmitOTPCallback.onFailure(cfError.toJSON());
        }
    }

    @Override
    public void onResponse(JSONObject response) {
        if (this.cfSubmitOTPCallback != null) {
            // Any non-null result, including one built from a JSONException, is reported as
            // onInvalidOTP; the error detail itself is not passed on.
            CFErrorResponse cfError = getError(response);
            if (cfError != null) {
                cfSubmitOTPCallback.onInvalidOTP();
            } else {
                cfSubmitOTPCallback.onSuccess();
            }
        }
    }

    /**
     * The callback is assigned before the request is sent, so the response can always reach it
     * unless clearReferences runs in between.
     */
    public void initiatePayment(CFSubmitOTPCallback cfSubmitOTPCallback) {
        this.cfSubmitOTPCallback = cfSubmitOTPCallback;
        networkService.submitOTP(this.nativeSubmitRequest, this);
    }


    /**
     * onFailure covers errors delivered through onError, and onInvalidOTP covers a response body
     * that getError rejects.
     */
    public interface CFSubmitOTPCallback {
        void onSuccess();

        void onFailure(JSONObject error);

        void onInvalidOTP();
    }

}
