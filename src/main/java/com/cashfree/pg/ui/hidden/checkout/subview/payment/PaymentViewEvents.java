/*
 * Callbacks a payment method view fires when opened or closed, keyed by payment mode.
 */
package com.cashfree.pg.ui.hidden.checkout.subview.payment;

import com.cashfree.pg.core.api.state.PaymentMode;

public interface PaymentViewEvents {
    void onOpen(PaymentMode paymentMode);

    void onClose(PaymentMode paymentMode);
}
