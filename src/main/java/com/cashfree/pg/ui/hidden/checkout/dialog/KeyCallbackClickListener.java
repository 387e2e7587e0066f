/*
 * Routes view clicks to a static click handler on the QR dialog, the UPI apps sheet or the UPI
 * seamless sheet, chosen by the stored integer selector. The target is held as a
 * KeyEvent.Callback, which these dialog and view types all accept, and is cast back to the type
 * the selector names. For example, selector 1 with a UPIAppsBottomSheetDialog reaches its
 * pay-click handling.
 */
package com.cashfree.pg.ui.hidden.checkout.dialog;

import android.view.KeyEvent;
import android.view.View;

import com.cashfree.pg.ui.hidden.seamless.dialog.UPISeamlessBottomSheetDialog;
import com.google.android.exoplayer2.ui.StyledPlayerControlView;

public final class KeyCallbackClickListener implements View.OnClickListener {
    public final int selector;
    public final KeyEvent.Callback target;

    public KeyCallbackClickListener(KeyEvent.Callback callback, int selector) {
        this.selector = selector;
        this.target = callback;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.selector) {
            case 0:
                QRDialog.onCancelClick((QRDialog) this.target, view);
                return;
            case 1:
                UPIAppsBottomSheetDialog.dispatchPayClick((UPIAppsBottomSheetDialog) this.target, view);
                return;
            case 2:
                UPISeamlessBottomSheetDialog.onInfoClick((UPISeamlessBottomSheetDialog) this.target, view);
                return;
            // Selectors above 2 expect a StyledPlayerControlView. The cast and getClass call throw
            // if the target is of another type or null, and no other action follows.
            default:
                StyledPlayerControlView styledPlayerControlView = (StyledPlayerControlView) this.target;
                int ignored = StyledPlayerControlView.I0;
                styledPlayerControlView.getClass();
                return;
        }
    }
}
