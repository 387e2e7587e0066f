/*
 * Fetches SDK configuration with a GET request and no body. It builds a query string from the
 * payment session id, the SDK version, optional payment modes and an optional source platform.
 * That string is appended to the environment-specific config URL. The network check and listener
 * are set before the call.
 */
package com.cashfree.pg.core.hidden.network.request;

import androidx.annotation.Nullable;

import com.cashfree.pg.core.api.CFSession;
import com.cashfree.pg.core.api.base.CFPayment;
import com.cashfree.pg.core.api.network.request.INetworkDetails;
import com.cashfree.pg.core.hidden.utils.URLConstants;
import com.cashfree.pg.network.ContentType;
import com.cashfree.pg.network.GETApi;
import com.cashfree.pg.network.NetworkRequest;
import com.cashfree.pg.network.ResponseListener;

import java.util.concurrent.ExecutorService;

public class ConfigNetworkRequest extends NetworkRequest {

    public ConfigNetworkRequest(ExecutorService executor) {
        super("ConfigNetworkRequest", ContentType.APPLICATION_JSON, new GETApi(), executor);
    }

    /**
     * Token and version are always present, and the other two parameters are appended only when
     * non-null. For example, id "abc", preferredMethod null and source "s" give
     * "token=abc&version=" followed by SDK_VERSION_CODE and "&platform=s".
     */
    private String getQueryParams(String orderID, @Nullable String preferredMethod, String source) {
        final StringBuilder builder = new StringBuilder();

        builder.append(String.format("token=%s", orderID));
        builder.append(String.format("&version=%s", URLConstants.SDK_VERSION_CODE));
        if (preferredMethod != null)
            builder.append(String.format("&paymentModes=%s", preferredMethod));
        if (source != null)
            builder.append(String.format("&platform=%s", source));

        return builder.toString();
    }

    private String getURL(CFSession.Environment environment, String queryParams) {
        // Only SANDBOX goes to the sandbox host; every other environment goes to the receiver
        // host.
        if (environment == CFSession.Environment.SANDBOX)
            return "https://sandbox.cashfree.com/pgnextgenconsumer/order/external/android/config?" + queryParams;
        return "https://receiver.cashfree.com/pgnextgenconsumer/order/external/android/config?" + queryParams;
    }

    public void execute(@Nullable String preferredMethod, CFPayment cfPayment, INetworkDetails nwDetails, ResponseListener responseListener) {
        setNetworkChecks(nwDetails::isNetworkConnected);
        setResponseListener(responseListener);

        // The body is null because everything the server needs is carried in the query string.
        super.execute(getURL(cfPayment.getCfSession().getCFEnvironment(), getQueryParams(cfPayment.getCfSession().getPaymentSessionID(),
                preferredMethod, cfPayment.getSource())), null, nwDetails.getDefaultHeaders());
    }

    @Override
    public String getDescription() {
        return getIdentifier();
    }
}
