/*
 * Declares the two checkout outcomes to handle: an order id to verify, and a failure with its
 * error.
 */
package com.cashfree.pg.ui.hidden.checkout.callbacks;

import com.cashfree.pg.core.api.utils.CFErrorResponse;

public interface ICFNativeCoreCallbacks {

  void onVerifyPayment(String orderId);
  void onPaymentFailure(CFErrorResponse cfErrorResponse, String orderId);

}
