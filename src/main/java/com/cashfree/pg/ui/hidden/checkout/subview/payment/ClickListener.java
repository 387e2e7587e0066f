/*
 * Dispatches a click to a handler chosen by type: 0 goes to PayLaterView, 1 to WalletView, 2 to an
 * Activity handled by DynamicAssetManager, and any other value to SearchBarView.f.
 */
package com.cashfree.pg.ui.hidden.checkout.subview.payment;

import android.app.Activity;
import android.view.View;

import com.bralanor.coregame.common.dynamicasset.DynamicAssetManager;
import com.swmansion.rnscreens.SearchBarView;

public final class ClickListener implements View.OnClickListener {
    public final int type;
    public final Object target;

    public ClickListener(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        int type = this.type;
        Object target = this.target;
        // target is cast in each branch, so it must match the type given at construction; for
        // example, type 1 with a PayLaterView throws ClassCastException.
        switch (type) {
            case 0:
                PayLaterView.handleClick((PayLaterView) target, view);
                return;
            case 1:
                WalletView.handleClick((WalletView) target, view);
                return;
            case 2:
                DynamicAssetManager.finishOnSnackBarOk((Activity) target, view);
                return;
            default:
                SearchBarView.f((SearchBarView) target);
                return;
        }
    }
}
