/*
 * Sends a net-banking payment initiation through BaseNetworkRequest. The URL comes from the
 * request's environment, and the headers are the defaults plus the integrity token. The listener
 * and network check are set before sending.
 */
package com.cashfree.pg.core.hidden.network.request;

import com.cashfree.pg.core.api.network.request.INetworkDetails;
import com.cashfree.pg.core.hidden.payment.model.request.InitiatePaymentRequest;
import com.cashfree.pg.core.hidden.payment.model.request.NetBankingPaymentRequest;
import com.cashfree.pg.network.ContentType;
import com.cashfree.pg.network.POSTApi;
import com.cashfree.pg.network.ResponseListener;

import java.util.concurrent.ExecutorService;

public final class NetBankingNetworkRequest extends BaseNetworkRequest {

    public NetBankingNetworkRequest(ExecutorService executor) {
        super("NetBankingNetworkRequest", ContentType.APPLICATION_JSON, new POSTApi(), executor);
    }

    public void execute(InitiatePaymentRequest<NetBankingPaymentRequest> request, INetworkDetails nwDetails, ResponseListener responseListener) {
        setResponseListener(responseListener);
        setNetworkChecks(nwDetails::isNetworkConnected);
        // The three-argument execute marks the request retryable, unlike the card and EMI card
        // requests, which pass false.
        super.execute(request, request.getEnvironment(), getHeaders(nwDetails));
    }

    @Override
    public String getDescription() {
        return "NetBankingNetworkRequest";
    }
}
