/*
 * Declares a payment service that takes a checkout response callback and starts a drop checkout
 * payment from a Context, possibly throwing CFException.
 */
package com.cashfree.pg.ui.api.base;

import android.content.Context;

import com.cashfree.pg.core.api.callback.CFCheckoutResponseCallback;
import com.cashfree.pg.core.api.exception.CFException;
import com.cashfree.pg.ui.api.CFDropCheckoutPayment;

public interface INativeCheckoutPaymentService {

    void setCallback(CFCheckoutResponseCallback callback);

    void doPayment(Context activity, CFDropCheckoutPayment cfPayment) throws CFException;

}
