/*
 * Adapts core checkout callbacks to this interface. A subclass implements onVerifyPayment,
 * onPaymentFailure and the QR callback, and getCfCheckoutResponseCallback hands out one fixed
 * CFCheckoutResponseCallback that forwards failure and verify events to those methods.
 */
package com.cashfree.pg.ui.hidden.checkout.callbacks;

import com.cashfree.pg.core.api.callback.CFCheckoutResponseCallback;
import com.cashfree.pg.core.api.callback.CFQRCallback;
import com.cashfree.pg.core.api.utils.CFErrorResponse;

public abstract class CFNativeCoreCallbacks implements ICFNativeCoreCallbacks, CFQRCallback {

  private final CFCheckoutResponseCallback cfCheckoutResponseCallback = new CFCheckoutResponseCallback() {
    @Override
    public void onPaymentFailure(CFErrorResponse cfErrorResponse, String orderId) {
      CFNativeCoreCallbacks.this.onPaymentFailure(cfErrorResponse, orderId);
    }

    @Override
    public void onPaymentVerify(String orderId) {
      // The core's onPaymentVerify arrives here as onVerifyPayment.
      CFNativeCoreCallbacks.this.onVerifyPayment(orderId);
    }
  };

  public CFCheckoutResponseCallback getCfCheckoutResponseCallback() {
    return cfCheckoutResponseCallback;
  }

}
