/*
 * Passes its string to one of two static handlers chosen by kind. A kind of 0 goes to
 * CashfreeNativeCheckoutActivity.forwardSendVerify, and any other value goes to
 * NAEUtilityController.processAttributionValue.
 */
package com.cashfree.pg.ui.hidden.checkout;

import com.bralanor.coregame.common.utility.attributions.controller.NAEUtilityController;

public final class StringTaskRunnable implements Runnable {
    public final int kind;
    public final String value;

    public StringTaskRunnable(String value, int kind) {
        this.kind = kind;
        this.value = value;
    }

    @Override
    public final void run() {
        int i = this.kind;
        String str = this.value;
        switch (i) {
            case 0:
                CashfreeNativeCheckoutActivity.forwardSendVerify(str);
                return;
            // Every non-zero kind takes this branch.
            default:
                NAEUtilityController.processAttributionValue(str);
                return;
        }
    }
}
