/*
 * A POST request with a JSON content type that uploads analytics data to a URL ending in the token
 * taken from the data map.
 */
package com.cashfree.pg.cf_analytics.network;

import com.cashfree.pg.cf_analytics.network.request.SDKLogRequest;
import com.cashfree.pg.network.ContentType;
import com.cashfree.pg.network.INetworkChecks;
import com.cashfree.pg.network.NetworkRequest;
import com.cashfree.pg.network.POSTApi;
import com.cashfree.pg.network.ResponseListener;

import java.util.Map;
import java.util.concurrent.ExecutorService;

public final class CFAnalyticsRequest extends NetworkRequest {

    public CFAnalyticsRequest(ExecutorService executorService) {
        super("CFAnalyticsRequest", ContentType.APPLICATION_JSON, new POSTApi(), executorService);
    }

    @Override
    public String getDescription() {
        return "CFAnalyticsRequest";
    }

    public String getURLWithToken(String token) {
        return "https://receiver.example/pgnextgenconsumer/analytics/external/v2/android/" + token;
    }

    public void execute(SDKLogRequest data, Map<String, String> dataMap, ResponseListener responseListener
            , INetworkChecks networkChecks) {
        // The checks and listener are stored on the request before super.execute runs.
        setNetworkChecks(networkChecks);
        setResponseListener(responseListener);
        // Needs a token entry; the whole map, including any type entry, goes to the base execute
        // together with data.
        super.execute(getURLWithToken(dataMap.get("token")), data, dataMap);
    }
}
