/*
 * Sends a card payment initiation through BaseNetworkRequest. It uses the request's own
 * environment for the URL, and default headers plus the integrity token from getHeaders. The
 * listener and network check are set first, then the request is sent with retries off.
 */
package com.cashfree.pg.core.hidden.network.request;

import com.cashfree.pg.core.api.network.request.INetworkDetails;
import com.cashfree.pg.core.hidden.payment.model.request.CardPaymentRequest;
import com.cashfree.pg.core.hidden.payment.model.request.InitiatePaymentRequest;
import com.cashfree.pg.network.ContentType;
import com.cashfree.pg.network.POSTApi;
import com.cashfree.pg.network.ResponseListener;

import java.util.concurrent.ExecutorService;

public final class CardNetworkRequest extends BaseNetworkRequest {

    public CardNetworkRequest(ExecutorService executor) {
        super("CardNetworkRequest", ContentType.APPLICATION_JSON, new POSTApi(), executor);
    }

    public void execute(InitiatePaymentRequest<CardPaymentRequest> request, INetworkDetails nwDetails, ResponseListener responseListener) {
        setResponseListener(responseListener);
        setNetworkChecks(nwDetails::isNetworkConnected);
        // Passing false makes this call non-retryable, unlike the three-argument execute, which
        // passes true.
        super.execute(request, request.getEnvironment(), getHeaders(nwDetails), false);
    }

    @Override
    public String getDescription() {
        return "CardNetworkRequest";
    }
}
