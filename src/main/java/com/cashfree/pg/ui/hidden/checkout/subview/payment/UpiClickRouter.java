/*
 * Forwards a click to a UPI-related static handler picked by a fixed route id, holding the target
 * as Object.
 */
package com.cashfree.pg.ui.hidden.checkout.subview.payment;

import android.view.View;

import com.cashfree.pg.ui.hidden.seamless.dialog.UPISeamlessBottomSheetDialog;

/**
 * Routes clicks to the UPI target selected by routeId
 */
public final class UpiClickRouter implements View.OnClickListener {

    public final int routeId;
    public final Object view;

    public UpiClickRouter(Object view, int routeId) {
        this.routeId = routeId;
        this.view = view;
    }

    @Override
    public final void onClick(View clickedView) {
        int i = this.routeId;
        Object view = this.view;
        // Route 0 casts the target to UPIView and calls toggleUpiCollectBody; any other id casts
        // it to UPISeamlessBottomSheetDialog for onCancelClick, so a mismatched target throws
        // ClassCastException.
        switch (i) {
            case 0:
                UPIView.toggleUpiCollectBody((UPIView) view, clickedView);
                return;
            default:
                UPISeamlessBottomSheetDialog.onCancelClick((UPISeamlessBottomSheetDialog) view, clickedView);
                return;
        }
    }
}
