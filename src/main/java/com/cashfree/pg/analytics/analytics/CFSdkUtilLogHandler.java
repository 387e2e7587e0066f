/*
 * Sends one SDKLogRequest through CFLoggingRequest on the given executor and turns the outcome
 * into a boolean callback: onResponse passes true and onError passes false. onStart and onFinish
 * do nothing. GET only wraps the constructor, and each handler in the shown code is used for a
 * single sendData call.
 */
package com.cashfree.pg.analytics.analytics;

import com.cashfree.pg.analytics.base.IAction;
import com.cashfree.pg.analytics.base.network.ResponseListener;
import com.cashfree.pg.analytics.network.CFLoggingRequest;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import org.json.JSONObject;

public final class CFSdkUtilLogHandler implements ResponseListener {

    public final CFLoggingRequest cfLoggingRequest;
    public final SDKLogRequest sdkLogRequest;

    /**
     * Called with the send result; CFAnalyticsService uses it to delete the event on true or log a
     * failure on false.
     */
    public final IAction<Boolean> actionSuccessful;

    public CFSdkUtilLogHandler(SDKLogRequest sdkLogRequest, ExecutorService executorService, IAction<Boolean> actionSuccessful) {
        cfLoggingRequest = new CFLoggingRequest(executorService);
        this.sdkLogRequest = sdkLogRequest;
        this.actionSuccessful = actionSuccessful;
    }

    public static CFSdkUtilLogHandler GET(SDKLogRequest sdkLogRequest, ExecutorService executorService, IAction<Boolean> actionSuccessful) {
        return new CFSdkUtilLogHandler(sdkLogRequest, executorService, actionSuccessful);
    }

    @Override
    public void onError(JSONObject errorResponse) {
        actionSuccessful.onAction(false);
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onResponse(JSONObject response) {
        actionSuccessful.onAction(true);
    }

    @Override
    public void onStart() {

    }

    public void sendData(String token, String appID) {
        Map<String, String> queryParams = new HashMap<>();
        // The query parameters are orderToken and appID; null values are stored in the map as they
        // are.
        queryParams.put("orderToken", token);
        queryParams.put("appID", appID);
        // This handler is passed as the listener, so the request's response or error reaches
        // actionSuccessful.
        cfLoggingRequest.execute(
                sdkLogRequest,
                this,
                queryParams
        );
    }
}
