package com.cashfree.pg.core.api.callback;

/**
 * Callback to handle QR fetched
 *
 */
public interface CFQRCallback {

    /**
     * Invoked when QR is fetched
     *
     * @param qr fetched qr
     */
    void onQRFetched(String qr);
}
