/*
 * Contract for running a payment: register a checkout callback, start a payment from a Context and
 * CFPayment, or cancel it.
 */
package com.cashfree.pg.core.api.base;

import android.content.Context;

import com.cashfree.pg.core.api.callback.CFCheckoutResponseCallback;
import com.cashfree.pg.core.api.exception.CFException;

public interface IPaymentService {

    void doPayment(Context context, CFPayment cfPayment) throws CFException;

    void setCheckoutCallback(CFCheckoutResponseCallback checkoutCallback);

    void cancelPayment();
}
