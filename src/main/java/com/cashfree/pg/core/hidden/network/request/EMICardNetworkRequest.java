/*
 * Sends an EMI card payment initiation through BaseNetworkRequest. The URL comes from the
 * request's environment, and the headers are the defaults plus the integrity token. The listener
 * and network check are set before sending.
 */
package com.cashfree.pg.core.hidden.network.request;

import com.cashfree.pg.core.api.network.request.INetworkDetails;
import com.cashfree.pg.core.hidden.payment.model.request.EMICardPaymentRequest;
import com.cashfree.pg.core.hidden.payment.model.request.InitiatePaymentRequest;
import com.cashfree.pg.network.ContentType;
import com.cashfree.pg.network.POSTApi;
import com.cashfree.pg.network.ResponseListener;

import java.util.concurrent.ExecutorService;

public final class EMICardNetworkRequest extends BaseNetworkRequest {

    public EMICardNetworkRequest(ExecutorService executor) {
        super("EMICardNetworkRequest", ContentType.APPLICATION_JSON, new POSTApi(), executor);
    }

    public void execute(InitiatePaymentRequest<EMICardPaymentRequest> request, INetworkDetails nwDetails, ResponseListener responseListener) {
        setResponseListener(responseListener);
        setNetworkChecks(nwDetails::isNetworkConnected);
        // Passing false makes the request non-retryable, whereas the three-argument execute
        // retries.
        super.execute(request, request.getEnvironment(), getHeaders(nwDetails), false);
    }

    @Override
    public String getDescription() {
        return "EMICardNetworkRequest";
    }
}
