/*
 * Callbacks a native payment checkout screen receives: config data with its usable payment modes
 * once fetched, a payment ready to be initiated, a payment failure with its error, and a failed or
 * paid order status.
 */
package com.cashfree.pg.ui.hidden.activity;

import com.cashfree.pg.core.api.base.CFPayment;
import com.cashfree.pg.core.api.ui.PaymentInitiationData;
import com.cashfree.pg.core.api.utils.CFErrorResponse;
import com.cashfree.pg.core.hidden.network.response.models.ConfigResponse;
import com.cashfree.pg.core.hidden.utils.CFPaymentModes;

import java.util.List;

public interface INativePaymentCheckoutEvents {
    void onFetchPaymentData(ConfigResponse data, List<CFPaymentModes> paymentModes);

    void onInitiatePayment(CFPayment cfPayment, PaymentInitiationData paymentInitiationData);

    void onPaymentFailure(CFErrorResponse errorResponse);

    void onOrderStatusFailed();

    void onOrderStatusPaid();
}
