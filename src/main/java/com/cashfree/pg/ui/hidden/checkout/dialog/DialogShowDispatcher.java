/*
 * Forwards a dialog's show event to a static handler on one of two sheet classes. The stored
 * selector picks the handler and the stored target is cast to that handler's type. A selector
 * paired with the wrong target type throws ClassCastException when the dialog shows.
 */
package com.cashfree.pg.ui.hidden.checkout.dialog;

import android.content.DialogInterface;

import com.cashfree.pg.ui.hidden.seamless.dialog.UPISeamlessBottomSheetDialog;

public final class DialogShowDispatcher implements DialogInterface.OnShowListener {
    public final int selector;
    public final Object target;

    public DialogShowDispatcher(Object target, int selector) {
        this.selector = selector;
        this.target = target;
    }

    @Override // android.content.DialogInterface.OnShowListener
    public final void onShow(DialogInterface dialogInterface) {
        switch (this.selector) {
            case 0:
                EmiInfoBottomSheetDialog.expandDialogOnShow((EmiInfoBottomSheetDialog) this.target, dialogInterface);
                return;
            // Every selector other than 0, not only 1, lands here and expects a
            // UPISeamlessBottomSheetDialog target.
            default:
                UPISeamlessBottomSheetDialog.onSheetShow((UPISeamlessBottomSheetDialog) this.target, dialogInterface);
                return;
        }
    }
}
