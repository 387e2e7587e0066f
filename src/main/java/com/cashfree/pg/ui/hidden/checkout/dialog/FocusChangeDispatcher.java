/*
 * Routes focus changes to the static handler of either the bank-search sheet or the card view,
 * chosen by the stored selector. The stored target is cast to that handler's type, so each
 * selector must be created with a matching target.
 */
package com.cashfree.pg.ui.hidden.checkout.dialog;

import android.view.View;

import com.cashfree.pg.ui.hidden.checkout.subview.payment.CardView;

public final class FocusChangeDispatcher implements View.OnFocusChangeListener {
    public final int selector;
    public final Object target;

    public FocusChangeDispatcher(Object target, int selector) {
        this.selector = selector;
        this.target = target;
    }

    @Override // android.view.View.OnFocusChangeListener
    public final void onFocusChange(View view, boolean hasFocus) {
        switch (this.selector) {
            case 0:
                NBAppsBottomSheetDialog.onBankSearchFocusChange((NBAppsBottomSheetDialog) this.target, view, hasFocus);
                return;
            // Any selector other than 0 is treated as a CardView target.
            default:
                CardView.onFocusChanged((CardView) this.target, view, hasFocus);
                return;
        }
    }
}
