/*
 * Fetches reconciliation data for a payment session with a GET request that has no body. execute
 * installs the connectivity check and listener, builds a full URL from the session's environment
 * and payment session ID through getURL, and sends it with the default headers from the network
 * details. Unlike the payment requests, it extends NetworkRequest directly.
 */
package com.cashfree.pg.core.hidden.network.request;

import androidx.annotation.NonNull;

import com.cashfree.pg.core.api.CFSession;
import com.cashfree.pg.core.api.network.request.INetworkDetails;
import com.cashfree.pg.network.ContentType;
import com.cashfree.pg.network.GETApi;
import com.cashfree.pg.network.NetworkRequest;
import com.cashfree.pg.network.ResponseListener;

import java.util.concurrent.ExecutorService;

public class ReconNetworkRequest extends NetworkRequest {

    public ReconNetworkRequest(ExecutorService executorService) {
        super(ReconNetworkRequest.class.getSimpleName(),
                ContentType.APPLICATION_JSON,
                new GETApi(),
                executorService);
    }

    public void execute(CFSession cfSession,
                        INetworkDetails networkDetails,
                        ResponseListener responseListener) {

        setNetworkChecks(networkDetails::isNetworkConnected);
        setResponseListener(responseListener);
        // The path segment is the payment session ID alone, as in the other session requests; the
        // request id goes in the x-request-id header of the default headers.
        String endpoint = cfSession.getPaymentSessionID();

        super.execute(
                getURL(cfSession.getCFEnvironment(), endpoint),
                null,
                networkDetails.getDefaultHeaders()
        );
    }

    @NonNull
    @Override
    public String getDescription() {
        return getIdentifier();
    }

    /**
     * Only an environment equal to SANDBOX gets the sandbox host; any other value, null included,
     * gets the production host. For session ID abc the path ends in view/recon/abc?recon=yes, and
     * a null ID is formatted as the text null.
     */
    public String getURL(CFSession.Environment environment, String sessionId) {
        String appendString = String.format("view/recon/%s?recon=yes", sessionId);
        if ( CFSession.Environment.SANDBOX.equals(environment) ) {
            return "https://sandbox.pg-gateway.example/pg/" + appendString;
        }
        return "https://api.pg-gateway.example/pg/" + appendString;
    }
}
