/*
 * Holds one request's fixed settings (content type, RestApi verb implementation, executor) and
 * hands each call to the executor, where the RestApi does the work and reports to the listener.
 * The execute overloads fill in defaults: an empty header map, body logging on and no pins.
 * Cancelling reaches the same RestApi instance, so it affects whichever call is running on it.
 */
package com.cashfree.pg.network;

import com.cashfree.pg.base.IConversion;
import com.cashfree.pg.base.IDescription;
import com.cashfree.pg.base.logger.CFLoggerService;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;

public abstract class NetworkRequest implements IDescription {
    protected final RestApi api;
    private final ContentType contentType;
    protected final ExecutorService executorService;
    private final String identifier;
    private ResponseListener responseListener;
    private INetworkChecks networkChecks;

    /**
     * The gateway address the app's setting "com.cashfree.pg.ApiHost" gives (scheme, host and port):
     * it takes the place of the scheme and host of every request's URL. Null keeps the URLs as they
     * are.
     */
    public static String apiHost;

    public NetworkRequest(String identifier, ContentType contentType, RestApi restApi, ExecutorService executorService) {
        this.identifier = identifier;
        this.contentType = contentType;
        this.api = restApi;
        this.executorService = executorService;
    }

    public static void cancelRequest(NetworkRequest networkRequest) {
        networkRequest.cancelApiCall();
    }

    private void cancelApiCall() {
        if (api != null) {
            api.cancelOngoingCall();
        }
    }

    public void cancel() {
        // Returns at once because the cancel runs on a new thread, unlike cancelRequest, which
        // cancels on the caller's thread.
        new Thread(() -> cancelApiCall()).start();
    }

    public void execute(String url, IConversion object) {
        execute(url, object, Collections.<String, String>emptyMap());
    }

    public String getIdentifier() {
        return identifier;
    }

    public INetworkChecks getNetworkChecks() {
        return networkChecks;
    }

    public ResponseListener getResponseListener() {
        return responseListener;
    }

    public void setNetworkChecks(INetworkChecks networkChecks) {
        this.networkChecks = networkChecks;
    }

    public void setResponseListener(ResponseListener responseListener) {
        this.responseListener = responseListener;
    }

    public void execute(String url, IConversion object, Map<String, String> headersMap) {
        execute(url, object, headersMap, true);
    }

    public void execute(String url, IConversion object, Map<String, String> headersMap, boolean isBodyLoggingEnable) {
        execute(url, object, headersMap, isBodyLoggingEnable, new HashSet<>());
    }

    public void execute(String url, IConversion object, Map<String, String> headersMap, boolean isBodyLoggingEnable, Set<String> pins) {
        try {
            // These settings live on the shared RestApi, so they carry over to later calls; this
            // code only ever adds pins and never removes them.
            api.isBodyLoggingEnable = isBodyLoggingEnable;

            if (!pins.isEmpty()) {
                api.validPins.addAll(pins);
            }
            String target = apiHost == null ? url : url.replaceFirst("^https://[^/]+", apiHost);
            // The task reads networkChecks and responseListener when it runs, so set both before
            // calling execute; the listener must be non-null.
            executorService.execute(() -> api.makeApiCall(
                    target,
                    contentType,
                    headersMap,
                    object,
                    networkChecks,
                    responseListener)
            );
        } catch (Exception e) {
            // Failures while submitting, such as a rejected task, are only logged, and the
            // listener hears nothing.
            CFLoggerService.getInstance().e(NetworkRequest.class.getSimpleName(), "Failed to execute network request for : " + getDescription());
        }
    }
}
