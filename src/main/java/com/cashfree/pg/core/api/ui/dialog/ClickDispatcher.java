/*
 * Implements a single click listener that branches on an integer code fixed at construction. Codes
 * 0 to 5 cast the stored target to one specific dialog, view or activity type and pass the clicked
 * view to that type's static click handler. Any other code treats the target as an Activity and
 * opens the URL held in the string resource e.sdk_disclaimer_url with an ACTION_VIEW intent.
 */
package com.cashfree.pg.core.api.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.cashfree.pg.ui.hidden.checkout.dialog.ExitDialog;
import com.cashfree.pg.ui.hidden.checkout.subview.payment.CardView;
import com.cashfree.pg.ui.hidden.checkout.subview.payment.PayLaterView;
import com.cashfree.pg.ui.hidden.checkout.subview.payment.WalletView;
import com.bralanor.coregame.TestActivity;
import com.truecaller.android.sdk.e;
import com.truecaller.android.sdk.f;

import java.lang.ref.WeakReference;

// Routes a click to the handler selected by actionType
public final class ClickDispatcher implements View.OnClickListener {
    /**
     * Chooses the branch in onClick; every value other than 0 to 5 falls through to the default
     * branch.
     */
    public final int actionType;
    /**
     * Must be an instance of the type that actionType's branch casts to, otherwise onClick throws
     * ClassCastException.
     */
    public final Object target;

    public ClickDispatcher(Object target, int actionType) {
        this.actionType = actionType;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        Activity activitiy;
        switch (actionType) {
            case 0: PVBottomSheetDialog.onCancelClick((PVBottomSheetDialog)target, view);
                break;
            case 1: ExitDialog.confirmOnClick((ExitDialog)target, view);
                break;
            case 2: CardView.onPayClicked((CardView)target, view);
                break;
            case 3: PayLaterView.onAppCardClick((PayLaterView)target, view);
                break;
            case 4: WalletView.onWalletAppClick((WalletView)target, view);
                break;
            case 5: TestActivity.onViewClick((TestActivity)target, view);
                break;
            default: activitiy = (Activity)target;
                WeakReference<ViewGroup> viewReference = f.a;
                activitiy.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(activitiy.getString(e.sdk_disclaimer_url))));
                break;
        }
    }
}
