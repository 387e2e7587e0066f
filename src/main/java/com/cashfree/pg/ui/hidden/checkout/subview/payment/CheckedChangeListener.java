/*
 * Routes a checkbox change to a save handler chosen by type: 0 goes to NetBankingView, and any
 * other value goes to WalletView.
 */
package com.cashfree.pg.ui.hidden.checkout.subview.payment;

import android.widget.CompoundButton;

public final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final PaymentView view;
    public final int type;

    public CheckedChangeListener(PaymentView paymentView, int type) {
        this.type = type;
        this.view = paymentView;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        int type = this.type;
        PaymentView paymentView = this.view;
        // The view passed at construction must be the subtype that matches type, or the cast
        // throws ClassCastException.
        switch (type) {
            case 0:
                NetBankingView.onSaveCheckedChange((NetBankingView) paymentView, compoundButton, isChecked);
                return;
            default:
                WalletView.onSaveCheckBoxChanged((WalletView) paymentView, compoundButton, isChecked);
                return;
        }
    }
}
