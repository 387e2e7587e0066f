/*
 * A POST request with a JSON content type that uploads SDK log data. It chooses between an
 * order-token URL and a payment-session URL, and between sandbox and production hosts. execute
 * sets the network checks and listener, then builds the URL from the data map and the environment
 * in the SDKLogRequest before handing off to the base execute.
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

public final class CFLoggingRequest extends NetworkRequest {

    public CFLoggingRequest(ExecutorService executorService) {
        super("CFLoggingRequest", ContentType.APPLICATION_JSON, new POSTApi(), executorService);
    }

    @Override
    public String getDescription() {
        return "CFLoggingRequest";
    }

    public String getURLWithOrderToken(String orderToken, String environment) {
        // Only the exact, case-sensitive value SANDBOX picks the test host; null or any other
        // value gives production.
        if ("SANDBOX".equals(environment))
            return "https://payments-test.example/pgbillpayuiapi/exceptions/sentry/v1/androidParseDataToSentry/" + orderToken;
        else
            return "https://payments.example/pgbillpayuiapi/exceptions/sentry/v1/androidParseDataToSentry/" + orderToken;
    }

    public String getURLWithPaymentSessionID(String paymentSessionID, String environment) {
        // Follows the same rule as the order-token URL, with an explicit null check instead of
        // calling equals on the constant.
        if (environment != null && environment.equals("SANDBOX"))
            return "https://sandbox.example/pgnextgenconsumer/analytics/external/v1/android/" + paymentSessionID;
        else
            return "https://receiver.example/pgnextgenconsumer/analytics/external/v1/android/" + paymentSessionID;
    }

    public void execute(SDKLogRequest data, Map<String, String> dataMap, ResponseListener responseListener
            , INetworkChecks networkChecks) {
        setNetworkChecks(networkChecks);
        setResponseListener(responseListener);
        String url;
        // An orderToken key wins even if payment_session_id is also present.
        if (dataMap.containsKey("orderToken"))
            url = getURLWithOrderToken(dataMap.get("orderToken"), data.getEnvironment());
        else
            url = getURLWithPaymentSessionID(dataMap.get("payment_session_id"), data.getEnvironment());
        super.execute(url, data, dataMap);
    }
}
