/*
 * Sends a pay-later payment initiation as a JSON POST, run on the executor service passed in. The
 * caller hands over the wrapped payment request, the device network details and a response
 * listener. execute records the listener and a connectivity check, then passes three things to the
 * shared base execute: the request, the environment taken from it, and headers that the inherited
 * getHeaders builds from the network details.
 */
package com.cashfree.pg.core.hidden.network.request;

import androidx.annotation.NonNull;

import com.cashfree.pg.core.api.network.request.INetworkDetails;
import com.cashfree.pg.core.hidden.payment.model.request.InitiatePaymentRequest;
import com.cashfree.pg.core.hidden.payment.model.request.PayLaterPaymentRequest;
import com.cashfree.pg.network.ContentType;
import com.cashfree.pg.network.POSTApi;
import com.cashfree.pg.network.ResponseListener;

import java.util.concurrent.ExecutorService;

public final class PayLaterNetworkRequest extends BaseNetworkRequest {

    /**
     * The class's simple name is passed as the identifier for the base request.
     */
    public PayLaterNetworkRequest(ExecutorService executorService) {
        super(
                PayLaterNetworkRequest.class.getSimpleName(),
                ContentType.APPLICATION_JSON,
                new POSTApi(),
                executorService
        );
    }

    public void execute(InitiatePaymentRequest<PayLaterPaymentRequest> paymentApiRequest,
                        INetworkDetails networkDetails,
                        ResponseListener responseListener) {
        setResponseListener(responseListener);
        setNetworkChecks(networkDetails::isNetworkConnected);
        super.execute(paymentApiRequest,
                paymentApiRequest.getEnvironment(),
                getHeaders(networkDetails));
    }

    @NonNull
    @Override
    public String getDescription() {
        return "PayLaterNetworkRequest";
    }
}
