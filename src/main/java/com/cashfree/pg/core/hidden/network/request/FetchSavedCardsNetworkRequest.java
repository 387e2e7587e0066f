/*
 * Lists the saved cards for the current session with a GET request and no body to
 * orders/{sessionId}/cards, using default headers. The listener and network check are set before
 * the call.
 */
package com.cashfree.pg.core.hidden.network.request;

import com.cashfree.pg.core.api.CFSession;
import com.cashfree.pg.core.api.network.request.INetworkDetails;
import com.cashfree.pg.network.ContentType;
import com.cashfree.pg.network.GETApi;
import com.cashfree.pg.network.NetworkRequest;
import com.cashfree.pg.network.ResponseListener;

import java.util.concurrent.ExecutorService;

public class FetchSavedCardsNetworkRequest extends NetworkRequest {

    /**
     * The canonical class name is used as both identifier and description.
     */
    private static final String TAG = FetchSavedCardsNetworkRequest.class.getCanonicalName();

    public FetchSavedCardsNetworkRequest(ExecutorService executor) {
        super(TAG, ContentType.APPLICATION_JSON, new GETApi(), executor);
    }

    public void execute(CFSession cfSession, INetworkDetails nwDetails, ResponseListener responseListener) {

        setResponseListener(responseListener);
        setNetworkChecks(nwDetails::isNetworkConnected);

        super.execute(getURL(cfSession.getCFEnvironment(), cfSession.getPaymentSessionID()),
                null, nwDetails.getDefaultHeaders());
    }

    @Override
    public String getDescription() {
        return TAG;
    }

    public String getURL(CFSession.Environment environment, String orderId) {
        if (environment == CFSession.Environment.SANDBOX)
            return "https://sandbox.cashfree.com/pg/" + String.format("orders/%s/cards", orderId);
        return "https://api.cashfree.com/pg/" + String.format("orders/%s/cards", orderId);
    }
}
