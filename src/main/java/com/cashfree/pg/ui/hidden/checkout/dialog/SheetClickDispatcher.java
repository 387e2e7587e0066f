/*
 * One click listener class shared by several screens: the constructor stores a target and
 * selector, and onClick casts the target and calls that screen's static handler. Selectors 0 to 4
 * cover the net-banking pay button, the quick-checkout "others" link, the card header, an
 * Activity-based asset handler and an update prompt. Any higher selector handles a row click in a
 * player settings list, choosing the action from the row's adapter position.
 */
package com.cashfree.pg.ui.hidden.checkout.dialog;

import android.app.Activity;
import android.view.View;

import com.cashfree.pg.ui.hidden.checkout.subview.payment.CardView;
import com.bralanor.coregame.common.dynamicasset.DynamicAssetManager;
import com.bralanor.coregame.common.upgrade.InAppUpdatePoker;
import com.google.android.exoplayer2.ui.StyledPlayerControlView;

public final class SheetClickDispatcher implements View.OnClickListener {
    public final int selector;
    public final Object target;

    public SheetClickDispatcher(Object target, int selector) {
        this.selector = selector;
        this.target = target;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.selector) {
            case 0:
                NBAppsBottomSheetDialog.onPayClick((NBAppsBottomSheetDialog) this.target, view);
                return;
            case 1:
                QuickCheckoutBottomSheetDialog.onShowOthersClick((QuickCheckoutBottomSheetDialog) this.target, view);
                return;
            case 2:
                CardView.onHeaderClicked((CardView) this.target, view);
                return;
            case 3:
                DynamicAssetManager.a((Activity) this.target, view);
                return;
            case 4:
                InAppUpdatePoker.d((InAppUpdatePoker) this.target, view);
                return;
            default:
                StyledPlayerControlView.f holder = (StyledPlayerControlView.f) this.target;
                int ignored = StyledPlayerControlView.f.e;
                // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the holder is
                // unbound, so such a click falls to the final else and only dismisses v0.
                int adapterPosition = holder.getAdapterPosition();
                StyledPlayerControlView styledPlayerControlView = holder.this$0;
                // Row 0 passes u0 and row 1 passes A0 to the control view's d method; any other
                // position, such as 2, dismisses v0 instead.
                if (adapterPosition == 0) {
                    styledPlayerControlView.d(styledPlayerControlView.u0);
                } else if (adapterPosition == 1) {
                    styledPlayerControlView.d(styledPlayerControlView.A0);
                } else {
                    styledPlayerControlView.v0.dismiss();
                }
                return;
        }
    }
}
