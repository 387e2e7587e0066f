/*
 * Posts a card-detail request to the sdk/js endpoint for the session's payment session id. A route
 * suffix is appended, taken from the request when it is a CardDetailRequest. The network check and
 * listener are set before the call so the base request can test connectivity and report back.
 */
package com.cashfree.pg.core.hidden.network.request;

import com.cashfree.pg.base.IConversion;
import com.cashfree.pg.core.api.CFSession;
import com.cashfree.pg.core.api.network.request.INetworkDetails;
import com.cashfree.pg.core.hidden.payment.model.request.CardDetailRequest;
import com.cashfree.pg.network.ContentType;
import com.cashfree.pg.network.NetworkRequest;
import com.cashfree.pg.network.POSTApi;
import com.cashfree.pg.network.ResponseListener;

import java.util.concurrent.ExecutorService;

public class CardDetailNetworkRequest extends NetworkRequest {

    public CardDetailNetworkRequest(ExecutorService executor) {
        super("CardDetailNetworkRequest", ContentType.APPLICATION_JSON, new POSTApi(), executor);
    }

    private String getURL(CFSession.Environment environment, String orderID, String route) {
        if (environment == CFSession.Environment.SANDBOX)
            return "https://sandbox.cashfree.com/pg/" + String.format("sdk/js/%s", orderID) + route;
        return "https://api.cashfree.com/pg/" + String.format("sdk/js/%s", orderID) + route;
    }

    public void execute(CFSession cfSession, IConversion request, INetworkDetails nwDetails, ResponseListener responseListener) {
        setNetworkChecks(nwDetails::isNetworkConnected);
        setResponseListener(responseListener);

        // Any other IConversion gets an empty route, so the URL ends at the session id.
        String route = "";
        if (request instanceof CardDetailRequest) {
            route = ((CardDetailRequest) request).getRoute();
        }

        super.execute(getURL(cfSession.getCFEnvironment(), cfSession.getPaymentSessionID(), route), request, nwDetails.getDefaultHeaders());

    }

    @Override
    public String getDescription() {
        return getIdentifier();
    }
}
