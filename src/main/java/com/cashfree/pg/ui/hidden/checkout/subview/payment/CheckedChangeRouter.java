/*
 * Forwards a check-box change to a static handler on the payment view picked by a fixed route id.
 */
package com.cashfree.pg.ui.hidden.checkout.subview.payment;

import android.widget.CompoundButton;

/**
 * Routes check changes to the payment view selected by routeId
 */
public final class CheckedChangeRouter implements CompoundButton.OnCheckedChangeListener {

    public final int routeId;
    public final PaymentView view;

    public CheckedChangeRouter(PaymentView view, int routeId) {
        this.routeId = routeId;
        this.view = view;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        int i = this.routeId;
        PaymentView paymentView = this.view;
        // Route 0 calls NetBankingView; any other value calls WalletView, which stores isChecked
        // as its save flag. A view of the wrong type makes the cast throw ClassCastException.
        switch (i) {
            case 0:
                NetBankingView.onSaveCheckedChange((NetBankingView) paymentView, compoundButton, isChecked);
                return;
            default:
                WalletView.onSaveCheckBoxChanged((WalletView) paymentView, compoundButton, isChecked);
                return;
        }
    }
}
