/*
 * Fetches an order's status and turns each outcome of the network call into a single success or
 * failure callback on the caller's listener. GET builds a handler tied to one session and
 * executor, and the handler wraps its own OrderStatusNetworkRequest. execute stores the listener
 * and then starts the request, passing this handler as the ResponseListener, so the request's
 * callbacks land in the methods below and are forwarded. Every forwarding callback reads the
 * stored listener field, so execute must run before any callback fires.
 */
package com.cashfree.pg.core.hidden.network;

import com.cashfree.pg.base.logger.CFLoggerService;
import com.cashfree.pg.core.api.CFSession;
import com.cashfree.pg.core.api.network.request.INetworkDetails;
import com.cashfree.pg.core.api.utils.CFUtil;
import com.cashfree.pg.core.hidden.network.request.OrderStatusNetworkRequest;
import com.cashfree.pg.network.ResponseListener;

import java.util.concurrent.ExecutorService;

import org.json.JSONObject;

public class OrderStatusHandler implements ResponseListener {
    private final OrderStatusNetworkRequest statusRequest;
    /**
     * Set by execute and read by each forwarding callback; it is not final because each execute
     * call replaces it.
     */
    private IOrderStatusNetworkResponseListener statusResponseListener;
    private final CFSession cfSession;

    private OrderStatusHandler(CFSession cfSession, ExecutorService executor) {
        this.cfSession = cfSession;
        this.statusRequest = new OrderStatusNetworkRequest(executor);
    }

    public static OrderStatusHandler GET(CFSession cfSession, ExecutorService executor) {
        return new OrderStatusHandler(cfSession, executor);
    }

    public void cancel() {
        statusRequest.cancel();
    }

    public void execute(INetworkDetails details, IOrderStatusNetworkResponseListener statusResponseListener) {
        // The listener is stored before the request starts, so a callback that fires straight away
        // finds it already set.
        this.statusResponseListener = statusResponseListener;
        statusRequest.execute(cfSession, details, this);
    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onNetworkNotConnected() {
        // A missing connection is reported as a failure built from the no-internet error JSON
        // rather than dropped.
        statusResponseListener.onFailure(CFUtil.getResponseFromError(CFUtil.getNoInternetJSON()));
    }

    @Override
    public void onRequestCancelled() {

    }

    @Override
    public void onError(byte[] data) {
        try {
            // Decodes the body with the platform default charset; if it is not a JSON object, the
            // JSONObject constructor throws and the catch reports a failure with an empty JSON
            // error instead.
            String error = new String(data);
            CFLoggerService.getInstance().e("OrderStatusHandler", "onError : " + error);
            statusResponseListener.onFailure(CFUtil.getResponseFromError(new JSONObject(error)));
        } catch (Exception e) {
            CFLoggerService.getInstance().e("OrderStatusHandler", "onError : " + e.getMessage());
            statusResponseListener.onFailure(CFUtil.getResponseFromError(new JSONObject()));
        }
    }

    @Override
    public void onErrorAfterRetry() {
        // Once retries are exhausted, the failure is built from getResponseFromErrorAfterRetry
        // with an empty string.
        statusResponseListener.onFailure(CFUtil.getResponseFromError(CFUtil.getResponseFromErrorAfterRetry("")));
    }

    @Override
    public void onResponse(byte[] data) {
        try {
            String response = new String(data);
            // The body is passed on as a raw string, and any parsing is left to the listener. If
            // onSuccess itself throws, the catch below also calls onFailure with an empty JSON
            // error.
            statusResponseListener.onSuccess(response);
        } catch (Exception e) {
            CFLoggerService.getInstance().e("OrderStatusHandler", "onResponse : " + e.getMessage());
            statusResponseListener.onFailure(CFUtil.getResponseFromError(new JSONObject()));
        }
    }
}
