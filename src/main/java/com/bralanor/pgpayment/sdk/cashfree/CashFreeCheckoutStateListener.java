/*
 * Callback that receives a checkout response packaged as an Android Bundle.
 */
package com.bralanor.pgpayment.sdk.cashfree;

import android.os.Bundle;

public interface CashFreeCheckoutStateListener {
    void onCFCheckoutResponse(Bundle response);
}
