/*
 * Dispatches clicks by the stored selector to a quick-checkout pay handler, a UPI "more" row
 * holder, a player track list, or a popup-menu handler. The target is cast to the type the
 * selector implies. Only the player branch has its own logic: it rebuilds the control view's y0
 * parameters from the adapter's integer list and then dismisses the v0 window.
 */
package com.cashfree.pg.ui.hidden.checkout.dialog;

import android.view.View;
import android.widget.PopupMenu;

import com.cashfree.pg.ui.hidden.seamless.adapter.UPISeamlessAdapter;
import com.google.android.exoplayer2.trackselection.f;
import com.google.android.exoplayer2.ui.StyledPlayerControlView;

import in.juspay.hypersdk.core.InflateView;

public final class PopupClickDispatcher implements View.OnClickListener {
    public final int selector;
    public final Object target;

    public PopupClickDispatcher(Object target, int selector) {
        this.selector = selector;
        this.target = target;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.selector) {
            case 0:
                QuickCheckoutBottomSheetDialog.onPayClick((QuickCheckoutBottomSheetDialog) this.target, view);
                return;
            case 1:
                UPISeamlessAdapter.UPIMoreViewHolder.dispatchClick((UPISeamlessAdapter.UPIMoreViewHolder) this.target, view);
                return;
            case 2:
                // This branch reads its data through the adapter's enclosing
                // StyledPlayerControlView, so that outer reference must be set.
                StyledPlayerControlView.i trackAdapter = (StyledPlayerControlView.i) this.target;
                StyledPlayerControlView styledPlayerControlView = trackAdapter.this$0$;
                f trackSelector = styledPlayerControlView.y0;
                // When y0 is null nothing is applied and v0 is not dismissed, so the click has no
                // visible effect.
                if (trackSelector != null) {
                    f.c parameters = trackSelector.d();
                    parameters.getClass();
                    f.d builder = new f.d(parameters);
                    // Each integer in list a gets both b(value) and e(value, true) on the same
                    // builder. For a list [1, 3], the builder receives b(1), e(1,true), b(3),
                    // e(3,true) before a() builds the result passed to i.
                    for (int i = 0; i < trackAdapter.a.size(); i++) {
                        int intValue = trackAdapter.a.get(i).intValue();
                        builder.b(intValue);
                        builder.e(intValue, true);
                    }
                    f selector = styledPlayerControlView.y0;
                    selector.getClass();
                    selector.i(builder.a());
                    styledPlayerControlView.v0.dismiss();
                    return;
                }
                return;
            // Selectors 3 and above expect a PopupMenu target.
            default:
                InflateView.d((PopupMenu) this.target, view);
                return;
        }
    }
}
