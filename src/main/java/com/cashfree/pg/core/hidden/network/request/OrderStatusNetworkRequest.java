/*
 * Fetches an order's status with a GET request and no body. The session's payment session id is
 * sent as the token query parameter to an environment-specific status URL. The network check and
 * listener are set before the call.
 */
package com.cashfree.pg.core.hidden.network.request;

import com.cashfree.pg.core.api.CFSession;
import com.cashfree.pg.core.api.network.request.INetworkDetails;
import com.cashfree.pg.network.ContentType;
import com.cashfree.pg.network.GETApi;
import com.cashfree.pg.network.NetworkRequest;
import com.cashfree.pg.network.ResponseListener;

import java.util.concurrent.ExecutorService;

public class OrderStatusNetworkRequest extends NetworkRequest {

    public OrderStatusNetworkRequest(ExecutorService executor) {
        super("OrderStatusNetworkRequest", ContentType.APPLICATION_JSON, new GETApi(), executor);
    }

    public String getURL(CFSession.Environment environment, String token) {
        if (environment == CFSession.Environment.SANDBOX)
            return "https://sandbox.cashfree.com/pgnextgenconsumer/" + String.format("order/external/status?token=%s", token);
        return "https://receiver.cashfree.com/pgnextgenconsumer/" + String.format("order/external/status?token=%s", token);
    }

    public void execute(CFSession cfSession, INetworkDetails nwDetails, ResponseListener responseListener) {
        setNetworkChecks(nwDetails::isNetworkConnected);
        setResponseListener(responseListener);
        // A null body fits a GET, since the token travels in the URL.
        super.execute(getURL(cfSession.getCFEnvironment(), cfSession.getPaymentSessionID()), null, nwDetails.getDefaultHeaders());
    }

    @Override
    public String getDescription() {
        return getIdentifier();
    }
}
