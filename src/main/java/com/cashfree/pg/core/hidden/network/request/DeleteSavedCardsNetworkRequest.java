/*
 * Deletes one saved card for the current session. It sends a DELETE with no body and default
 * headers to orders/{sessionId}/cards/{cardID}. The listener and network check are set before the
 * call.
 */
package com.cashfree.pg.core.hidden.network.request;

import com.cashfree.pg.core.api.CFSession;
import com.cashfree.pg.core.api.network.request.INetworkDetails;
import com.cashfree.pg.network.ContentType;
import com.cashfree.pg.network.DELETEApi;
import com.cashfree.pg.network.NetworkRequest;
import com.cashfree.pg.network.ResponseListener;

import java.util.concurrent.ExecutorService;

public class DeleteSavedCardsNetworkRequest extends NetworkRequest {

    /**
     * The canonical class name serves as both the request identifier and its description.
     */
    private static final String TAG = DeleteSavedCardsNetworkRequest.class.getCanonicalName();

    public DeleteSavedCardsNetworkRequest(ExecutorService executor) {
        super(TAG, ContentType.APPLICATION_JSON, new DELETEApi(), executor);
    }

    public void execute(CFSession cfSession, String cardID, INetworkDetails nwDetails, ResponseListener responseListener) {

        setResponseListener(responseListener);
        setNetworkChecks(nwDetails::isNetworkConnected);

        super.execute(getURL(cfSession.getCFEnvironment(), cfSession.getPaymentSessionID(), cardID),
                null, nwDetails.getDefaultHeaders());
    }

    @Override
    public String getDescription() {
        return TAG;
    }

    public String getURL(CFSession.Environment environment, String orderId, String cardID) {
        if (environment == CFSession.Environment.SANDBOX)
            return "https://sandbox.cashfree.com/pg/" + String.format("orders/%s/cards/%s", orderId, cardID);
        return "https://api.cashfree.com/pg/" + String.format("orders/%s/cards/%s", orderId, cardID);
    }
}
