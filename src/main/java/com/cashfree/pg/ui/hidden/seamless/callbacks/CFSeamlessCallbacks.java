/*
 * A single abstract type combining the checkout response and QR callback contracts, adding nothing
 * of its own.
 */
package com.cashfree.pg.ui.hidden.seamless.callbacks;

import com.cashfree.pg.core.api.callback.CFCheckoutResponseCallback;
import com.cashfree.pg.core.api.callback.CFQRCallback;

public abstract class CFSeamlessCallbacks implements CFCheckoutResponseCallback, CFQRCallback {

}
