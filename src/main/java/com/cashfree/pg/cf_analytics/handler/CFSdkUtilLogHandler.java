/*
 * Sends stored SDK log data to one of two endpoints and reports the outcome through a single
 * boolean callback. The handler passes itself as the response listener, so onResponse reports true
 * and each failure path (error, retries exhausted, no network, cancelled) reports false; start and
 * finish are ignored. The key put into the data map decides the route. orderToken or
 * payment_session_id go through the logging request, while token and type go through the analytics
 * request.
 */
package com.cashfree.pg.cf_analytics.handler;

import com.cashfree.pg.base.IAction;
import com.cashfree.pg.cf_analytics.network.CFAnalyticsRequest;
import com.cashfree.pg.cf_analytics.network.CFLoggingRequest;
import com.cashfree.pg.cf_analytics.network.request.SDKLogRequest;
import com.cashfree.pg.network.INetworkChecks;
import com.cashfree.pg.network.ResponseListener;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;

public final class CFSdkUtilLogHandler implements ResponseListener, IAnalyticsHandler {
    private final CFLoggingRequest cfLoggingRequest;
    private final CFAnalyticsRequest cfAnalyticsRequest;
    private final SDKLogRequest sdkLogRequest;
    private final IAction<Boolean> actionSuccessful;
    private final INetworkChecks networkChecks;

    /**
     * Both request objects share the caller's executor; every field is final, so the handler keeps
     * no state beyond its constructor arguments.
     */
    private CFSdkUtilLogHandler(SDKLogRequest sdkLogRequest, ExecutorService executorService,
                                INetworkChecks networkChecks, IAction<Boolean> actionSuccessful) {
        this.cfLoggingRequest = new CFLoggingRequest(executorService);
        this.cfAnalyticsRequest = new CFAnalyticsRequest(executorService);
        this.sdkLogRequest = sdkLogRequest;
        this.networkChecks = networkChecks;
        this.actionSuccessful = actionSuccessful;
    }

    /**
     * Static factory; the constructor is private, so instances come only from here.
     */
    public static CFSdkUtilLogHandler GET(SDKLogRequest sdkLogRequest, ExecutorService executorService,
                                          INetworkChecks networkChecks, IAction<Boolean> actionSuccessful) {
        return new CFSdkUtilLogHandler(sdkLogRequest, executorService, networkChecks, actionSuccessful);
    }

    @Override
    public void sendData(String orderToken) {
        HashMap<String, String> dataMap = new HashMap<>();
        dataMap.put("orderToken", orderToken);
        // CFLoggingRequest picks its URL from the orderToken key in this map.
        cfLoggingRequest.execute(sdkLogRequest, dataMap, this, networkChecks);
    }

    @Override
    public void sendDataWithSessionID(String sessionID) {
        HashMap<String, String> dataMap = new HashMap<>();
        dataMap.put("payment_session_id", sessionID);
        // Without an orderToken key, CFLoggingRequest builds the session-ID URL from this entry.
        cfLoggingRequest.execute(sdkLogRequest, dataMap, this, networkChecks);
    }

    @Override
    public void sendDataWithTokenAndType(String token, String type) {
        HashMap<String, String> dataMap = new HashMap<>();
        dataMap.put("token", token);
        dataMap.put("type", type);
        // CFAnalyticsRequest appends the token entry to its URL; type is passed on in the same
        // map.
        cfAnalyticsRequest.execute(sdkLogRequest, dataMap, this, networkChecks);
    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onError(byte[] responseMessage) {
        actionSuccessful.onAction(false);
    }

    @Override
    public void onErrorAfterRetry() {
        actionSuccessful.onAction(false);
    }

    @Override
    public void onNetworkNotConnected() {
        actionSuccessful.onAction(false);
    }

    @Override
    public void onRequestCancelled() {
        actionSuccessful.onAction(false);
    }

    @Override
    public void onResponse(byte[] responseMessage) {
        actionSuccessful.onAction(true);
    }
}
