package com.cashfree.pg.core.api.callback;

import com.cashfree.pg.core.api.utils.CFErrorResponse;

/**
 * Checkout outcome listener, where both paths carry the session's order id.
 */
public interface CFCheckoutResponseCallback {

    /**
     * Invoked when the payment is to be verified.
     *
     * @param orderId of the current session
     */
    void onPaymentVerify(String orderId);

    /**
     * Invoked when the payment fails.
     *
     * @param cfErrorResponse returned from the session
     * @param orderId of the current session
     */
    void onPaymentFailure(CFErrorResponse cfErrorResponse, String orderId);
}
