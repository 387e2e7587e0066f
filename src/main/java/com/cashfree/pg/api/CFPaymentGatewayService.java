package com.cashfree.pg.api;

import android.content.Context;

import com.cashfree.pg.core.api.CFCorePaymentGatewayService;
import com.cashfree.pg.core.api.callback.CFCheckoutResponseCallback;
import com.cashfree.pg.ui.api.CFDropCheckoutPayment;
import com.cashfree.pg.ui.api.CFNativePaymentService;
import com.cashfree.pg.ui.api.upi.intent.CFUPIIntentCheckoutPayment;

/**
 * The merchant-facing entry of the SDK: sets up the core payment service and the drop-checkout
 * UI once for the application, takes the callback that payment results are delivered to, and
 * starts the drop-checkout and UPI-intent checkout screens.
 */
public final class CFPaymentGatewayService {

    private static CFPaymentGatewayService INSTANCE;

    private CFPaymentGatewayService() {
    }

    public static synchronized void initialize(Context context) {
        CFCorePaymentGatewayService.initialize(context.getApplicationContext());
        CFNativePaymentService.initialize(context.getApplicationContext());
        INSTANCE = new CFPaymentGatewayService();
    }

    /**
     * Null until initialize has run.
     */
    public static synchronized CFPaymentGatewayService getInstance() {
        return INSTANCE;
    }

    /**
     * Core payments report to the core service; the checkout screens report through the UI's
     * callback bus, so both get the callback.
     */
    public void setCheckoutCallback(CFCheckoutResponseCallback callback) {
        CFCorePaymentGatewayService.getInstance().setCheckoutCallback(callback);
        CFNativePaymentService.getInstance().setCallback(callback);
    }

    public void doPayment(Context context, CFDropCheckoutPayment cfDropCheckoutPayment) {
        CFNativePaymentService.getInstance().doPayment(context, cfDropCheckoutPayment);
    }

    public void doPayment(Context context, CFUPIIntentCheckoutPayment cfUPIIntentCheckoutPayment) {
        CFNativePaymentService.getInstance().doPayment(context, cfUPIIntentCheckoutPayment);
    }
}
