/*
 * Posts a submit-OTP request for a native payment to the same authenticate endpoint as the resend
 * request, with the payment id appended. It overrides getURL to point at authenticate/.
 */
package com.cashfree.pg.core.hidden.network.request;

import com.cashfree.pg.core.api.CFSession;
import com.cashfree.pg.core.api.network.request.INetworkDetails;
import com.cashfree.pg.core.hidden.payment.model.request.NativeSubmitRequest;
import com.cashfree.pg.network.ContentType;
import com.cashfree.pg.network.POSTApi;
import com.cashfree.pg.network.ResponseListener;

import java.util.concurrent.ExecutorService;

public class NativeSubmitOTPRequest extends BaseNetworkRequest {

    public NativeSubmitOTPRequest(ExecutorService executor) {
        super("NativeSubmitOTPRequest", ContentType.APPLICATION_JSON, new POSTApi(), executor);
    }

    public void execute(NativeSubmitRequest request, INetworkDetails nwDetails, ResponseListener responseListener) {
        setResponseListener(responseListener);
        setNetworkChecks(nwDetails::isNetworkConnected);
        super.execute(getURL(request.getEnvironment()) + request.getCfPaymentID(), request, nwDetails.getDefaultHeaders());
    }

    @Override
    public String getDescription() {
        return "NativeSubmitOTPRequest";
    }

    @Override
    public String getURL(CFSession.Environment environment) {
        // Any environment other than PRODUCTION falls through to the sandbox URL.
        if (CFSession.Environment.PRODUCTION == environment)
            return "https://api.cashfree.com/pg/orders/pay/authenticate/";
        return "https://sandbox.cashfree.com/pg/orders/pay/authenticate/";
    }
}
