/*
 * Resends an OTP for a native payment and reports the outcome to one caller-supplied callback. The
 * inherited initiatePayment, onStart and the analytics hooks do nothing here. The caller uses
 * initiatePayment(CFResendOTPCallback), which stores the callback and then asks NetworkService to
 * send the prepared request, with this handler receiving the result. The raw error JSON goes to
 * onFailure. A response body is checked by getError and becomes either onFailure or onSuccess.
 * clearReferences drops the callback, after which both results are ignored.
 */
package com.cashfree.pg.core.hidden.payment.handler;

import com.cashfree.pg.base.logger.CFLoggerService;
import com.cashfree.pg.base.util.CFTextUtil;
import com.cashfree.pg.core.api.persistence.CFPersistence;
import com.cashfree.pg.core.api.utils.CFErrorResponse;
import com.cashfree.pg.core.api.utils.CFUtil;
import com.cashfree.pg.core.hidden.network.NetworkService;
import com.cashfree.pg.core.hidden.payment.model.request.NativeResendRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class CFResendOTPHandler extends BasePaymentHandler {

    private final NetworkService networkService;
    private final NativeResendRequest nativeResendRequest;
    /**
     * This is the only mutable state. It is set by initiatePayment(callback) and nulled by
     * clearReferences, and while it is null both result methods do nothing.
     */
    private CFResendOTPCallback cfResendOTPCallback;

    public CFResendOTPHandler(NativeResendRequest nativeResendRequest,
                              NetworkService networkService) {
        super(CFPersistence.getInstance().getPaymentSource());
        this.networkService = networkService;
        this.nativeResendRequest = nativeResendRequest;
    }

    public static CFResendOTPHandler GET(NativeResendRequest nativeResendRequest,
                                         NetworkService networkService) {
        return new CFResendOTPHandler(nativeResendRequest, networkService);
    }

    /**
     * Yields an error only when authenticate_status is "FAILED" and payment_message is non-empty.
     * For example, FAILED with payment_message "OTP expired" gives an error carrying that message.
     * Every other body returns null, which onResponse treats as success.
     */
    private CFErrorResponse getError(JSONObject inputJsonObject) {
        try {
            if (inputJsonObject.has("authenticate_status")) {
                String status = inputJsonObject.getString("authenticate_status");
                if (!CFTextUtil.isEmpty(status) && status.equals("FAILED")) {
                    if (inputJsonObject.has("payment_message") && !CFTextUtil.isEmpty(inputJsonObject.getString("payment_message"))) {
                        String paymentMsg = inputJsonObject.getString("payment_message");
                        return CFUtil.getResponseFromError(CFUtil.getFailedResponse(paymentMsg));
                    }
                }
            }
        } catch (JSONException e) {
            CFLoggerService.getInstance().e("CFResendOTPHandler", e.getMessage());
            // Any JSONException from the lookups becomes a failure that carries the exception
            // message, so it reaches onFailure instead of onSuccess.
            return CFUtil.getResponseFromError(CFUtil.getFailedResponse(e.getMessage()));
        }
        return null;
    }

    public void clearReferences() {
        this.cfResendOTPCallback = null;
    }

    /**
     * This is left empty on purpose for this handler; callers must use the overload that takes a
     * CFResendOTPCallback.
     */
    @Override
    public void initiatePayment(InitiatePaymentListener initiatePaymentListener) {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onError(JSONObject error) {
        // Errors that arrive after clearReferences are dropped silently.
        if (this.cfResendOTPCallback != null) {
            CFErrorResponse cfError = CFUtil.getResponseFromError(error);
            cfResendOTPCallback.onFailure(cfError.toJSON());
        }
    }

    @Override
    public void onResponse(JSONObject response) {
        if (this.cfResendOTPCallback != null) {
            CFErrorResponse cfError = getError(response);
            if (cfError != null) {
                cfResendOTPCallback.onFailure(cfError.toJSON());
            } else {
                cfResendOTPCallback.onSuccess();
            }
        }
    }

    /**
     * The callback is stored before the network call so that a result arriving afterwards can find
     * it.
     */
    public void initiatePayment(CFResendOTPCallback cfResendOTPCallback) {
        this.cfResendOTPCallback = cfResendOTPCallback;
        networkService.resendOTP(this.nativeResendRequest, this);
    }

    public interface CFResendOTPCallback {
        void onSuccess();

        void onFailure(JSONObject error);
    }

}
