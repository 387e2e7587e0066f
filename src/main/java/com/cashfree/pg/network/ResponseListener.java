package com.cashfree.pg.network;

/**
 * Callbacks of one RestApi call, all on the request's executor thread.
 */
public interface ResponseListener {
    void onStart();

    void onResponse(byte[] data);

    void onError(byte[] data);

    void onErrorAfterRetry();

    void onRequestCancelled();

    void onNetworkNotConnected();

    void onFinish();
}
