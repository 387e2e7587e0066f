/*
 * Runs a recon request for one session and hands the parsed ReconResponse to a listener. GET binds
 * the session and executor, and execute starts the request with this handler as the callback
 * target and records the listener. Only error bodies and successful bodies reach the listener.
 * No-connection, cancellation and after-retry callbacks do nothing. Each use of the listener
 * checks it for null first.
 */
package com.cashfree.pg.core.hidden.network;

import com.cashfree.pg.base.logger.CFLoggerService;
import com.cashfree.pg.core.api.CFSession;
import com.cashfree.pg.core.api.network.request.INetworkDetails;
import com.cashfree.pg.core.hidden.network.request.ReconNetworkRequest;
import com.cashfree.pg.core.hidden.network.response.models.ReconResponse;
import com.cashfree.pg.network.ResponseListener;

import java.util.concurrent.ExecutorService;

import org.json.JSONObject;

public class ReconRequestHandler implements ResponseListener {
    private final ReconNetworkRequest reconRequest;
    private IReconResponseListener reconResponseListener;
    private final CFSession cfSession;

    private ReconRequestHandler(CFSession cfSession, ExecutorService executor) {
        this.cfSession = cfSession;
        this.reconRequest = new ReconNetworkRequest(executor);
    }

    public static ReconRequestHandler GET(CFSession cfSession, ExecutorService executor) {
        return new ReconRequestHandler(cfSession, executor);
    }

    public void cancel() {
        reconRequest.cancel();
    }

    public void execute(INetworkDetails nwDetails, IReconResponseListener responseListener) {
        reconRequest.execute(this.cfSession, nwDetails, this);
        this.reconResponseListener = responseListener;
    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onNetworkNotConnected() {

    }

    @Override
    public void onRequestCancelled() {

    }

    @Override
    public void onError(byte[] data) {
        // The error body is not read, so the listener gets a bare onFailure with no detail.
        if (reconResponseListener != null) reconResponseListener.onFailure();
    }

    @Override
    public void onErrorAfterRetry() {

    }

    @Override
    public void onResponse(byte[] data) {
        try {
            String response = new String(data);
            // The body must parse as a JSON object. A parse error, or an exception from
            // ReconResponse.GET, is only logged, and in that case the listener gets neither
            // success nor failure.
            ReconResponse reconResponse = ReconResponse.GET(new JSONObject(response));
            if (reconResponseListener != null)
                reconResponseListener.onSuccess(reconResponse);
        } catch (Exception exception) {
            CFLoggerService.getInstance().e("ConfigRequestHandler", "onResponse : " + exception.getMessage());
        }
    }
}
