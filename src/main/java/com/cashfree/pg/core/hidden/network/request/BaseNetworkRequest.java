/*
 * Shared base for POST requests to the order-session app endpoint. A subclass sets its listener
 * and network check, then calls execute with a body, an environment and headers. execute picks the
 * URL by environment, reads the SSL pins from persisted config data and passes everything to
 * NetworkRequest.execute. getHeaders adds the stored integrity token, when there is one, to the
 * default headers.
 */
package com.cashfree.pg.core.hidden.network.request;

import androidx.annotation.NonNull;

import com.cashfree.pg.base.IConversion;
import com.cashfree.pg.core.api.CFSession;
import com.cashfree.pg.core.api.network.request.INetworkDetails;
import com.cashfree.pg.core.api.persistence.CFPersistence;
import com.cashfree.pg.core.hidden.network.response.models.ConfigResponse;
import com.cashfree.pg.network.ContentType;
import com.cashfree.pg.network.NetworkRequest;
import com.cashfree.pg.network.POSTApiWithSSLPin;
import com.cashfree.pg.network.RestApi;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;

public abstract class BaseNetworkRequest extends NetworkRequest {

    public BaseNetworkRequest(String identifier, ContentType contentType, RestApi api, ExecutorService executor) {
        // The transport is a POSTApiWithSSLPin, which receives its pin set from the four-argument
        // execute below.
        super(identifier, contentType, new POSTApiWithSSLPin(), executor);
    }

    public void execute(IConversion request, CFSession.Environment env, Map<String, String> headers) {
        // The three-argument form always marks the request as retryable.
        execute(request, env, headers, true);
    }

    @Override
    public String getDescription() {
        return getIdentifier();
    }

    @NonNull
    public Map<String, String> getHeaders(INetworkDetails details) {
        // The token is added into the map that getDefaultHeaders returns. A null or empty token is
        // skipped, so the header is absent rather than blank.
        Map<String, String> headers = details.getDefaultHeaders();
        String integrityToken = CFPersistence.getInstance().getIntegrityToken();
        if (integrityToken != null && !(integrityToken.isEmpty())) {
            headers.put("X-INTEGRITY-TOKEN", integrityToken);
        }
        return headers;
    }

    public String getURL(CFSession.Environment environment) {
        // Any environment other than PRODUCTION, including null, gets the sandbox URL.
        if (CFSession.Environment.PRODUCTION == environment)
            return "https://api.cashfree.com/pg/orders/sessions/app";
        return "https://sandbox.cashfree.com/pg/orders/sessions/app";
    }

    public void execute(IConversion request, CFSession.Environment env, Map<String, String> headers, boolean isRetryable) {
        // With no persisted config the pin set stays empty; otherwise the config's SSL pins are
        // used.
        Set<String> pins = new HashSet<>();
        ConfigResponse configResponse = CFPersistence.getInstance().getConfigData();
        if (configResponse != null)
            pins = configResponse.getSslPins();
        super.execute(getURL(env), request, headers, isRetryable, pins);
    }
}
