package com.cashfree.pg.api;

import android.content.Context;

import com.cashfree.pg.core.api.CFCorePaymentGatewayService;
import com.cashfree.pg.core.api.callback.CFCheckoutResponseCallback;

/**
 * The merchant-facing entry of the SDK: sets up the core payment service once for the
 * application and takes the callback that payment results are delivered to.
 */
public final class CFPaymentGatewayService {

    private static CFPaymentGatewayService INSTANCE;

    private CFPaymentGatewayService() {
    }

    public static synchronized void initialize(Context context) {
        CFCorePaymentGatewayService.initialize(context.getApplicationContext());
        INSTANCE = new CFPaymentGatewayService();
    }

    /**
     * Null until initialize has run.
     */
    public static synchronized CFPaymentGatewayService getInstance() {
        return INSTANCE;
    }

    public void setCheckoutCallback(CFCheckoutResponseCallback callback) {
        CFCorePaymentGatewayService.getInstance().setCheckoutCallback(callback);
    }
}
