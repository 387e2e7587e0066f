/*
 * Forwards a click to a static handler on the target picked by a fixed route id, with the target
 * held as Object.
 */
package com.cashfree.pg.ui.hidden.checkout.subview.payment;

import android.view.View;

import com.google.android.exoplayer2.ui.v;

/**
 * Routes clicks to the target selected by routeId
 */
public final class ClickRouter implements View.OnClickListener {

    public final int routeId;
    public final Object view;

    public ClickRouter(Object view, int routeId) {
        this.routeId = routeId;
        this.view = view;
    }

    @Override
    public final void onClick(View clickedView) {
        int i = this.routeId;
        Object view = this.view;
        // Route 0 casts to PayLaterView, 1 to WalletView, whose handler builds wallet payment data
        // from the clicked view's tag; any other id casts to v and calls a.
        switch (i) {
            case 0:
                PayLaterView.onPayClick((PayLaterView) view, clickedView);
                return;
            case 1:
                WalletView.onPayClick((WalletView) view, clickedView);
                return;
            default:
                v.a((v) view, clickedView);
                return;
        }
    }
}
