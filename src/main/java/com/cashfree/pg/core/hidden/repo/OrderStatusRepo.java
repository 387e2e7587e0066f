/*
 * Fetches an order's status and reports the parsed OrderStatusResponse to the caller.
 * getOrderStatus replaces the stored handler with a new GET handler for the session. It then
 * executes that handler with session headers from CFNetworkUtil and a connectivity check. The
 * wrapper listener parses the body, calls the caller's listener with success or failure, and then
 * clears the stored handler.
 */
package com.cashfree.pg.core.hidden.repo;

import com.cashfree.pg.base.logger.CFLoggerService;
import com.cashfree.pg.core.api.CFSession;
import com.cashfree.pg.core.api.network.request.INetworkDetails;
import com.cashfree.pg.core.api.utils.CFErrorResponse;
import com.cashfree.pg.core.api.utils.CFUtil;
import com.cashfree.pg.core.hidden.network.IOrderStatusNetworkResponseListener;
import com.cashfree.pg.core.hidden.network.IOrderStatusResponseListener;
import com.cashfree.pg.core.hidden.network.OrderStatusHandler;
import com.cashfree.pg.core.hidden.network.response.models.OrderStatusResponse;
import com.cashfree.pg.core.hidden.utils.CFNetworkUtil;
import com.cashfree.pg.network.INetworkChecks;

import java.util.Map;
import java.util.concurrent.ExecutorService;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderStatusRepo {

    private final ExecutorService executorService;
    private final INetworkChecks networkChecks;
    /**
     * Handler of the latest request. cancel stops it without clearing the field; completion clears
     * it.
     */
    private OrderStatusHandler orderStatusHandler;

    public OrderStatusRepo(ExecutorService executorService, INetworkChecks networkChecks) {
        this.executorService = executorService;
        this.networkChecks = networkChecks;
    }

    public void cancel() {
        if (orderStatusHandler != null)
            orderStatusHandler.cancel();
    }

    public void getOrderStatus(final CFSession cfSession, final IOrderStatusResponseListener orderStatusResponseListener) {
        // Any earlier handler is overwritten without being cancelled.
        orderStatusHandler = OrderStatusHandler.GET(cfSession, executorService);

        INetworkDetails iNetworkDetails = new INetworkDetails() {
            @Override
            public Map<String, String> getDefaultHeaders() {
                return CFNetworkUtil.getHeaders(cfSession);
            }

            @Override
            public boolean isNetworkConnected() {
                return networkChecks.isNetworkConnected();
            }
        };


        IOrderStatusNetworkResponseListener iOrderStatusNetworkResponseListener = new IOrderStatusNetworkResponseListener() {
            @Override
            public void onSuccess(String orderStatusData) {
                try {
                    // A body that fails to parse is logged and reaches the caller's listener as a
                    // failure, as an error body that fails to parse does.
                    OrderStatusResponse orderStatusResponse = OrderStatusResponse.GET(new JSONObject(orderStatusData));
                    // The caller's listener is used without a null check here, unlike in
                    // ConfigRepo, so callers must pass one.
                    orderStatusResponseListener.onSuccess(orderStatusResponse);
                } catch (JSONException e) {
                    CFLoggerService.getInstance().e("OrderStatusRepo", e.getMessage());
                    orderStatusResponseListener.onFailure(CFUtil.getResponseFromError(new JSONObject()));
                }
                // There is no check that the handler is still the current one, so any request's
                // completion clears the field.
                orderStatusHandler = null;
            }

            @Override
            public void onFailure(CFErrorResponse cfErrorResponse) {
                orderStatusResponseListener.onFailure(cfErrorResponse);
                orderStatusHandler = null;
            }
        };

        orderStatusHandler.execute(iNetworkDetails, iOrderStatusNetworkResponseListener);
    }
}
