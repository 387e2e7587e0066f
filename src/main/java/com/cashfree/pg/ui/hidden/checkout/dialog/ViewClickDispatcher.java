/*
 * Routes clicks by selector to several screens: an exit dialog, the pay-later and wallet headers,
 * a player track list, a v instance, a screen-stack header config, or an Activity-based SDK call.
 * Each selector expects its matching target type, and a mismatch throws ClassCastException at the
 * cast. Only selector 3 has inline logic: it rebuilds the control view's y0 parameters, sets a
 * label and dismisses v0.
 */
package com.cashfree.pg.ui.hidden.checkout.dialog;

import android.app.Activity;
import android.view.View;

import com.cashfree.pg.ui.hidden.checkout.subview.payment.PayLaterView;
import com.cashfree.pg.ui.hidden.checkout.subview.payment.WalletView;
import com.google.android.exoplayer2.trackselection.f;
import com.google.android.exoplayer2.ui.StyledPlayerControlView;
import com.google.android.exoplayer2.ui.v;
import com.swmansion.rnscreens.ScreenStackHeaderConfig;

public final class ViewClickDispatcher implements View.OnClickListener {
    public final int selector;
    public final Object target;

    public ViewClickDispatcher(Object target, int selector) {
        this.selector = selector;
        this.target = target;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.selector) {
            case 0:
                ExitDialog.dismissOnClick((ExitDialog) this.target, view);
                return;
            case 1:
                PayLaterView.onHeaderClick((PayLaterView) this.target, view);
                return;
            case 2:
                WalletView.onHeaderClick((WalletView) this.target, view);
                return;
            case 3:
                // Unlike the similar track branch in PopupClickDispatcher, each integer in list a
                // gets only b(value), with no e call.
                StyledPlayerControlView.a_2 trackAdapter = (StyledPlayerControlView.a_2) this.target;
                StyledPlayerControlView styledPlayerControlView = trackAdapter.this$0$;
                f trackSelector = styledPlayerControlView.y0;
                // The label update and the v0 dismissal below run even when y0 is null, so the
                // window always closes.
                if (trackSelector != null) {
                    f.c parameters = trackSelector.d();
                    parameters.getClass();
                    f.d builder = new f.d(parameters);
                    for (int i = 0; i < trackAdapter.a.size(); i++) {
                        builder.b(trackAdapter.a.get(i).intValue());
                    }
                    f selector = styledPlayerControlView.y0;
                    selector.getClass();
                    selector.i(builder.a());
                }
                String string = styledPlayerControlView.getResources()
                        .getString(com.cashfree.pg.ui.R.string.exo_track_selection_auto);
                // Slot 1 of t0's b array receives the localised exo_track_selection_auto string.
                styledPlayerControlView.t0.b[1] = string;
                styledPlayerControlView.v0.dismiss();
                return;
            case 4:
                v.a((v) this.target, view);
                return;
            case 5:
                ScreenStackHeaderConfig.a((ScreenStackHeaderConfig) this.target);
                return;
            // Selectors 6 and above expect an Activity target.
            default:
                com.truecaller.android.sdk.f.a((Activity) this.target);
                return;
        }
    }
}
