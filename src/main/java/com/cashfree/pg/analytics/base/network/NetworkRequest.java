/*
 * Base for endpoint-specific requests: a subclass supplies the final URL through getURL, and
 * execute hands the call to the executor so it runs off the caller's thread. The worker resolves
 * the URL, then passes the content type, headers, payload and listener to the RestApi.
 */
package com.cashfree.pg.analytics.base.network;

import com.cashfree.pg.analytics.base.CFLogger;
import com.cashfree.pg.analytics.base.IConversion;
import com.cashfree.pg.analytics.base.IDescription;

import java.util.Map;
import java.util.concurrent.ExecutorService;

/**
 * @internal
 * Class implementation to create a network request.
 * Class can be extended by other classes to create network requests specific to endpoints.
 */

public abstract class NetworkRequest implements IDescription {
    public final String identifier;
    public final ExecutorService executorService;
    public final ContentType contentType;
    public final RestApi api;
    /**
     * Set this with setResponseListener before the task runs, because it is read on the worker
     * thread when sendRequest executes.
     */
    public ResponseListener responseListener;

    public NetworkRequest(String identifier, ContentType contentType, RestApi api, ExecutorService executorService) {
        this.identifier = identifier;
        this.contentType = contentType;
        this.api = api;
        this.executorService = executorService;
    }

    private void  sendRequest(String url, Map<String,String> headers, IConversion iConversion) {
        api.makeApiCall(getURL(url), contentType, headers, iConversion, responseListener);
    }

    public void execute(IConversion iConversion, String url, Map<String, String> headers) {
        try {
            // Only a rejected submission is caught here; exceptions thrown inside the task itself
            // are not caught by this block.
            executorService.execute(()-> sendRequest(url, headers, iConversion));
        } catch (Exception e) {
            CFLogger.getInstance().e("NetworkRequest", "Failed to execute network request for : " + getDescription());
        }
    }

    public void setResponseListener(ResponseListener responseListener) {
        this.responseListener = responseListener;
    }

    public abstract String getURL(String url);
}
